/*
 * A template fragment where subclasses give a layout id and two hooks. The base inflates the
 * layout, calls initView on it, and refreshes the data in onResume.
 */
package com.bravivex.carcorder.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment的基本类
 * Each time the view is made (again after a pager destroyed it), the layout of getLayoutId is
 * inflated and initView runs on it; initData runs each time the fragment is resumed, so the data
 * follows what changed while another screen was on top.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // initView runs before the view is returned, so getView() still returns null inside it.
        // Use rootView instead.
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs on the first show, after onCreateView, so initView has always run before
        // initData.
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    /**
     * Starts the intent from this fragment, as startActivity does.
     */
    protected void openActivity(Intent intent) {
        startActivity(intent);
    }
}
