/*
 * Feeds a ViewPager from a caller-supplied list of Fragment pages. getItem returns the fragment at
 * the page position and getCount returns the list size, both read straight from the same list.
 */
package com.bravivex.carcorder.widget;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Desc:带Fragment的PagerAdapter
 *
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public FragmentListPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.fragmentManager = supportFragmentManager;
    }

    public FragmentListPagerAdapter(FragmentManager supportFragmentManager, ArrayList<Fragment> fragments) {
        super(supportFragmentManager);
        this.fragmentManager = supportFragmentManager;
        // The list is kept by reference, so later changes to it are seen by getCount and getItem.
        // The pager still needs notifyDataSetChanged to pick them up.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
