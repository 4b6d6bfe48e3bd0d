package com.bravivex.carcorder.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g_2;
import androidx.fragment.app.k_2;

/**
 * <p>An adapter that returns a fragment corresponding to one of the sections/tabs/pages.</p>
 *	<p>This adapter will be set className Array.</p>
 */
public class ClassFragmentPagerAdapter extends k_2{

	private Class<?>[] fragmentClasses;
	
	public ClassFragmentPagerAdapter(g_2 fm) {
		super(fm);
	}

	public ClassFragmentPagerAdapter(g_2 fm,Class<?>[] fragmentClasses){
		super(fm);
		this.fragmentClasses = fragmentClasses;
	}
	
	/**
	 * Creates a new fragment through reflection on every call, so each class needs an accessible
	 * no-argument constructor.
	 */
	@Override
	public Fragment a(int position) {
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
