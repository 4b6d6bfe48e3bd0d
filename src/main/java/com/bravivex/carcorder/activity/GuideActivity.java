/*
 * Acts as the launcher. On the first run it shows a swipeable guide of three images with a row of
 * page dots; on later runs it forwards straight to MainActivity. The pager adapter builds one
 * image view per page, and the page listener keeps the dots in step and reveals the start button
 * on the last page. The button records the first run as done through PreferencesUtils before
 * opening MainActivity.
 */
package com.bravivex.carcorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
    ViewPager viewPager;
    TextView startButton;
    private ViewGroup dotLayout;
    private List<ImageView> dotViews = new ArrayList<>();

    int[] guideImages = new int[]{R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The launcher: the guide on the first run only, the main screen after it.
        if (!PreferencesUtils.isFirstRun(this)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning here matters: without it, initViews would run with no layout set and its
            // view lookups would find nothing.
            return;
        }
        setContentView(R.layout.activity_guide);
        initViews();

        // pagerAdapter and pageChangeListener are field initializers, so they already exist when
        // onCreate runs.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * 改变被选中图片
     * @param selected 被选中的位置
     */
    private void selectDot(int selected) {
        // Only the dot at index selected gets dot_gray; all the others get a_ro.
        for (int i = 0; i < dotViews.size(); i++) {
            ImageView dotView = dotViews.get(i);
            if (selected == i) {
                dotView.setImageResource(R.mipmap.dot_gray);
            } else {
                dotView.setImageResource(R.drawable.a_ro);
            }
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.guide_vp);
        startButton = (TextView) findViewById(R.id.guide_btn);
        startButton.setOnClickListener(new GuideButtonClickListener());
        dotLayout = (ViewGroup) findViewById(R.id.dot_layout);

        // Adds one dot per guide image, each 20 by 20 pixels with a 20-pixel left gap. All start
        // as dot_gray until selectDot(0) marks page 0.
        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.mipmap.dot_gray);
            imageView.setMaxWidth(150);
            imageView.setMaxHeight(150);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.leftMargin = 20;

            imageView.setLayoutParams(layoutParams);
            imageView.setEnabled(false);
            dotLayout.addView(imageView);
            dotViews.add(imageView);
        }
        selectDot(0);

    }

    /**
     * ViewPager适配器
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return guideImages == null ? 0 : guideImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setImageResource(guideImages[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) (object));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself, so a page matches its key by
            // identity.
            return view == object;
        }
    };

    /**
     * ViewPager切换监听方法
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            selectDot(position);

            // With three images the last page is index 2: there the start button appears and the
            // dots hide. On other pages INVISIBLE keeps the button's space in the layout.
            if (position == guideImages.length - 1) {
                startButton.setVisibility(View.VISIBLE);
                dotLayout.setVisibility(View.GONE);
            } else {
                startButton.setVisibility(View.INVISIBLE);
                dotLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 完成按钮点击监听
     */
    private class GuideButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Marked before leaving so the next launch skips the guide. finish() below closes the
            // guide, so going back from MainActivity does not return to it.
            PreferencesUtils.markFirstRunDone(v.getContext());
            // 启动应用主界面
            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
