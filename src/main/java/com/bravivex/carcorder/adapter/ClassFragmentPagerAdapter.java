package com.bravivex.carcorder.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * <p>An adapter that returns a fragment corresponding to one of the sections/tabs/pages.</p>
 *	<p>This adapter will be set className Array.</p>
 */
public class ClassFragmentPagerAdapter extends FragmentPagerAdapter{

	private Class<?>[] fragmentClasses;
	
	public ClassFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public ClassFragmentPagerAdapter(FragmentManager fm,Class<?>[] fragmentClasses){
		super(fm);
		this.fragmentClasses = fragmentClasses;
	}
	
	/**
	 * Creates a new fragment through reflection on every call, so each class needs an accessible
	 * no-argument constructor.
	 */
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		try {
			fragment = (Fragment) fragmentClasses[position].newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return fragmentClasses.length;
	}
	
}
