/*
 * Shows a two-page file browser, one page for phone files and one for device files, switched by
 * two text tabs. onCreateView inflates the layout, then initViews finds the controls and shows the
 * back button only when the fragment was created with a nonzero start index. loadData, called
 * through LazyFragment, builds the two FileTabFragment pages, binds them to the pager, opens the
 * start page and styles the tabs to match. The tab clicks change page and restyle the tabs, and
 * the device page is refused while CCGlobal.isOffLineMode is set. The other buttons open the
 * download list or send the host activity back to page 0.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.DownListActivity;
import com.bravivex.carcorder.activity.V536CarcorderActivity;
import com.bravivex.carcorder.widget.LazyFragment;
import com.bravivex.carcorder.widget.NoSlidingViewPager;
import com.meltelin.un.tool.util.CCGlobal;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MediaNewFragment extends LazyFragment implements View.OnClickListener {
    private NoSlidingViewPager viewPager;
    private TextView deviceTab;
    private TextView phoneTab;
    private List<Fragment> fragments;
    private androidx.fragment.app.FragmentPagerAdapter adapter;
    private View rootView;
    private V536CarcorderActivity activity;
    private ImageView backButton;
    private LinearLayout downButton;
    /**
     * 0 means no back button with the phone page first; any other value shows the back button and
     * is used as the starting page index.
     */
    private int tabIndex = 0;

    @SuppressLint("ValidFragment")
    public MediaNewFragment(int index) {
        tabIndex = index;
    }

    private void initViews() {
        viewPager = (NoSlidingViewPager) rootView.findViewById(R.id.id_viewpager);
        deviceTab = (TextView) rootView.findViewById(R.id.device);
        phoneTab = (TextView) rootView.findViewById(R.id.phone);
        backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        downButton = (LinearLayout) rootView.findViewById(R.id.iv_down);
        deviceTab.setOnClickListener(this);
        phoneTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        if (tabIndex == 0) {
            backButton.setVisibility(View.GONE);
        } else {
            // The host is cast only here, so activity stays null when tabIndex is 0; the back
            // button is hidden then, so its click handler does not run with a null activity.
            activity = (V536CarcorderActivity) getActivity();
            backButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() {
        // Uses viewPager, phoneTab and deviceTab, so it must run after onCreateView has called
        // initViews.
        fragments = new ArrayList<Fragment>();
        // Page 0 is what the phone tab opens and page 1 what the device tab opens, matching the
        // setCurrentItem calls in onClick.
        fragments.add(new FileTabFragment(0));
        fragments.add(new FileTabFragment(1));
        adapter = new androidx.fragment.app.FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(tabIndex);
        if (tabIndex == 0) {
            // The selected tab is drawn at 18sp in gray_33 and the other at 14sp in gray_66; for
            // example, tabIndex 0 opens page 0 and enlarges the phone tab.
            phoneTab.setTextColor(getResources().getColor(R.color.gray_33));
            phoneTab.setTextSize(18);
            deviceTab.setTextColor(getResources().getColor(R.color.gray_66));
            deviceTab.setTextSize(14);
        } else {
            phoneTab.setTextColor(getResources().getColor(R.color.gray_66));
            phoneTab.setTextSize(14);
            deviceTab.setTextColor(getResources().getColor(R.color.gray_33));
            deviceTab.setTextSize(18);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the visibility hint after the superclass has stored it.
        System.out.println("MediaNewFragment==" + getUserVisibleHint());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_media_new, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_down:
                Intent intent = new Intent(getContext(), DownListActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.iv_back:
                activity.showPage(0);
                break;
            case R.id.device:
                // Offline mode blocks the device page: a toast shows, and the return leaves both
                // tab styles and the current page unchanged.
                if (CCGlobal.isOffLineMode) {
                    MediaUtils.showToast(getContext(), getContext().getResources().getString(R.string.no_connected));
                    return;
                }
                phoneTab.setTextColor(getResources().getColor(R.color.gray_66));
                phoneTab.setTextSize(14);
                deviceTab.setTextColor(getResources().getColor(R.color.gray_33));
                deviceTab.setTextSize(18);
                viewPager.setCurrentItem(1);
                break;
            case R.id.phone:
                // Same styling as the tabIndex 0 branch of loadData, followed by a move to page 0.
                phoneTab.setTextColor(getResources().getColor(R.color.gray_33));
                phoneTab.setTextSize(18);
                deviceTab.setTextColor(getResources().getColor(R.color.gray_66));
                deviceTab.setTextSize(14);
                viewPager.setCurrentItem(0);
                break;
        }
    }
}
