/*
 * Shows a row of tabs above a ViewPager whose pages are the fragments held in pageFragments,
 * titled from the video_type string array. onCreateView inflates the layout, reads the titles and
 * finds the pager and tab strip; loadData later builds a FileTabPagerAdapter on the child fragment
 * manager, ties the tab strip to the pager and selects the first page. loadData uses the views
 * found in onCreateView, so onCreateView must have run first.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.tab.WeTabLayout;
import com.bravivex.carcorder.widget.LazyFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FileTabFragment extends LazyFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private WeTabLayout tabLayout;
    private View rootView;

    private String[] tabTitles;

    private List<Fragment> pageFragments = new ArrayList<>();

    /**
     * Set only by the constructor; the class has no no-argument constructor.
     */
    private int pageType;

    public FileTabFragment(int type) {
        super();
        pageType = type;
    }

    private void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewpager);
        tabLayout = (WeTabLayout) rootView.findViewById(R.id.wetablayout);
    }

    @Override
    protected void loadData() {
        // The child fragment manager holds the pages, since they sit inside this fragment.
        FileTabPagerAdapter adapter = new FileTabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, tabTitles);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_file_new, container ,false);
        tabTitles = getResources().getStringArray(R.array.video_type);
        initViews();


        return rootView;
    }

    /**
     * Pages and titles share one index: getPageTitle reads tabTitles at the page position, so the
     * titles array needs an entry for every page in pageFragments.
     */
    final class FileTabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public FileTabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
