/*
 * Shows three inflated pages in a ViewPager, with a row of three dot images that mark the current
 * page, plus a connect button. findView wires the pager, its adapter from createPageViews, the
 * scroll listener and the button, and onCreateView calls it once for each inflated view. The
 * scroll listener swaps the dot drawables and records the page in currentPage.
 */
package com.bravivex.carcorder.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.adapter.ViewListPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends Fragment {
    /**
     * Index 0 to 2 of the page whose dot is highlighted; only the scroll listener writes it.
     */
    private int currentPage = 0;
    private Button connectButton;
    private String pageTag;
    private ViewPager viewPager;
    private ImageView circle1;
    private ImageView circle2;
    private ImageView circle3;

    private void findView(View view) {
        this.connectButton = (Button) view.findViewById(R.id.connect_imager);
        this.circle1 = (ImageView) view.findViewById(R.id.circle1_imager);
        this.circle2 = (ImageView) view.findViewById(R.id.circle2_imager);
        this.circle3 = (ImageView) view.findViewById(R.id.circle3_imager);
        this.viewPager = (ViewPager) view.findViewById(R.id.main_viewpager);
        // The adapter is built by createPageViews, which calls getActivity, so findView must run
        // while the fragment is attached, as it does from onCreateView.
        this.viewPager.setAdapter(new ViewListPagerAdapter(createPageViews()));
        this.viewPager.addOnPageChangeListener(createPageChangeListener());
        this.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConnectClick();
            }
        });
    }

    public void onConnectClick() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container,false);
        findView(view);


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @NonNull
    private ViewPager.OnPageChangeListener createPageChangeListener() {
       // Each call builds a new listener whose helper writes to the three dot fields, so findView
       // must assign them before the pager can report a scroll.
       return new ViewPager.OnPageChangeListener() {
            // Sets all three dots in one call, with circle_choose for the highlighted dot and
            // circle for the other two.
            private void setCircleImages(int circle1Image, int circle2Image, int circle3Image) {
                circle1.setImageResource(circle1Image);
                circle2.setImageResource(circle2Image);
                circle3.setImageResource(circle3Image);
            }

           @Override
           public void onPageScrollStateChanged(int state) {
           }

           @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the page at the left edge. Swiping back moves the dot at
                // once, while swiping forward moves it only when the next page reaches the left
                // edge. Positions above 2 leave the dot as it was.
                if (position == 0) {
                    setCircleImages(R.drawable.circle_choose, R.drawable.circle, R.drawable.circle);
                    currentPage = 0;
                }
                if (position == 1) {
                    setCircleImages(R.drawable.circle, R.drawable.circle_choose, R.drawable.circle);
                    currentPage = 1;
                }
                if (position == 2) {
                    setCircleImages(R.drawable.circle, R.drawable.circle, R.drawable.circle_choose);
                    currentPage = 2;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        };
    }

    /**
     * Inflating with a null parent drops each page root's XML layout parameters. The list order
     * sets the page order, and the dot indices 0, 1 and 2 follow it.
     */
    private List<View> createPageViews() {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View page1 = layoutInflater.inflate(R.layout.main_pager1, null);
        View page2 = layoutInflater.inflate(R.layout.main_pager2, null);
        View page3 = layoutInflater.inflate(R.layout.main_pager3, null);
        List<View> pageViews = new ArrayList<>();
        pageViews.add(page1);
        pageViews.add(page2);
        pageViews.add(page3);
        return pageViews;
    }
}
