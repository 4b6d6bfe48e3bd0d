/*
 * Shows a list of image strings full screen in a swipeable pager with one indicator dot per image,
 * starting at a given index. onCreate runs its steps in a fixed order: read the extras, find the
 * views, set up the pager, add one dot per image, and then enable the start dot and attach
 * listeners, which need those dots to exist. Selecting a page disables every other dot and enables
 * the selected one, while a page transformer scales pages by their offset. On
 * finishAfterTransition the start and current positions are returned as the result.
 */
package com.bravivex.carcorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.adapter.PhotoPagerAdapter;
import com.bravivex.carcorder.widget.CustomViewPager;

import java.util.List;

public class ImagePreviewActivity extends AppCompatActivity {
    private PhotoPagerAdapter imageAdapter;
    private List<String> imageList;
    private CustomViewPager viewPager;
    private LinearLayout indicatorLayout;
    private int startPosition;
    private boolean transitionFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, as Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_preview);
        readIntent();
        findViews();
        setupPager();
        initIndicators();
        setupListeners();
    }

    private void readIntent() {
        if (getIntent() != null) {
            startPosition = getIntent().getIntExtra("start_item_image_position", 0);
            // The list comes from the "imageList" serializable extra and the start index defaults
            // to 0.
            imageList = (List<String>) getIntent().getSerializableExtra("imageList");
        }
    }

    private void findViews() {
        viewPager = (CustomViewPager) findViewById(R.id.imageBrowseViewPager);
        indicatorLayout = (LinearLayout) findViewById(R.id.main_linear);
    }

    private void setupPager() {
        if (imageList == null) return;
        // With one image the dot row is hidden; with more it stays visible.
        if (imageList.size() == 1) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        imageAdapter = new PhotoPagerAdapter(this, imageList, startPosition);
        viewPager.setAdapter(imageAdapter);
        // The start index is also given to PhotoPagerAdapter before the pager is moved to that
        // page.
        viewPager.setCurrentItem(startPosition);
    }

    private void updateIndicator(int position) {
        // Disables every dot except position; onPageSelected then enables that one, so with 3
        // images and page 2 selected, dots 0 and 1 are off and dot 2 is on.
        for (int i = 0; i < imageList.size(); i++) {
            if (i != position) {
                indicatorLayout.getChildAt(i).setEnabled(false);
            }
        }
    }

    private void initIndicators() {
        for (String s : imageList) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.indicator);
            view.setEnabled(false);
            // Each dot is 15 by 15 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15, 15);
            // Only dots after the first get a 20 pixel left margin, so three dots have margins 0,
            // 20 and 20.
            if (indicatorLayout.getChildCount() != 0) {
                layoutParams.leftMargin = 20;
            }
            indicatorLayout.addView(view, layoutParams);
        }
    }

    private void setupListeners() {
        // startPosition must be less than the number of images, or there is no dot at that index.
        indicatorLayout.getChildAt(startPosition).setEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                indicatorLayout.getChildAt(position).setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Scale pages between 0.5 and 1.0 depending on their offset from the centre
                float normalizedPosition = Math.abs(Math.abs(position) - 1);
                // For position 0 the value is |0-1| = 1, giving 1/2 + 0.5 = 1.0; for position ±1
                // it is 0, giving 0.5; for 0.5 it is 0.5, giving 0.75.
                float targetScale = normalizedPosition / 2 + 0.5f;
                page.setScaleX(targetScale);
                page.setScaleY(targetScale);
            }
        });
    }

    @Override
    public void finishAfterTransition() {
        transitionFinished = true;
        Intent intent = new Intent();
        intent.putExtra("start_item_image_position", startPosition);
        // Both positions are returned with RESULT_OK so the caller can see whether the user moved
        // away from the start image.
        intent.putExtra("current_item_position", viewPager.getCurrentItem());
        setResult(RESULT_OK, intent);
        super.finishAfterTransition();
    }


}
