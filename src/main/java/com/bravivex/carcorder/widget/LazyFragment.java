/*
 * A Fragment base that defers loadData until its view exists and the page is marked visible.
 */
package com.bravivex.carcorder.widget;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Desc:懒加载Fragment
 *
 */
public abstract class LazyFragment extends Fragment {
    private boolean isVisibleToUser;
    private boolean isViewCreated;

    private String name;

    protected abstract void loadData();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        loadIfReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isVisibleToUser = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            loadIfReady();
        } else {
            this.isVisibleToUser = false;
        }
    }

    /**
     * Fires only when both flags are set, then clears both, so one load happens per
     * view-and-visibility pairing. Example: setUserVisibleHint(true) before onViewCreated records
     * visibility, and the later onViewCreated triggers the load. A second onViewCreated without a
     * new visible hint does not load again.
     */
    private void loadIfReady() {
        if (isViewCreated && isVisibleToUser) {
            loadData();
            isViewCreated = false;
            isVisibleToUser = false;
        }
    }
}
