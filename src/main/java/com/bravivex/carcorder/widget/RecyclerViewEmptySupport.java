/*
 * RecyclerView that shows either itself or a separate empty view, depending on whether its adapter
 * has items. An observer moved onto each new adapter re-evaluates visibility on full change
 * notifications.
 */
package com.bravivex.carcorder.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {

	private static final String TAG = "RecyclerViewEmptySupport";
	private View emptyView;
	private View spareView;

	public RecyclerViewEmptySupport(Context context) {
		super(context);
	}

	public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclerViewEmptySupport(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("LongLogTag")
	@Override
	public void setAdapter(Adapter adapter) {
		// Moves the observer from the adapter before to each new adapter and calls onChanged at
		// once, so visibility matches the initial item count. A null adapter leaves both views as
		// they are.
		if (getAdapter() != null) {
			getAdapter().unregisterAdapterDataObserver(adapterObserver);
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			adapter.registerAdapterDataObserver(adapterObserver);
		}
		adapterObserver.onChanged();
	}

	/**
	 * Stores the view only; visibility is updated at the next setAdapter call or the next
	 * notifyDataSetChanged.
	 */
	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	/**
	 * Only onChanged is overridden, so item-range notifications such as notifyItemInserted leave
	 * visibility unchanged.
	 */
	private AdapterDataObserver adapterObserver = new AdapterDataObserver() {

		@SuppressLint("LongLogTag")
		@Override
		public void onChanged() {
			final Adapter adapter = getAdapter();

			// Nothing changes unless there is both an adapter and an empty view. Zero items hide
			// the list and show the empty view; any other count does the reverse.
			if (adapter != null && emptyView != null) {
				if (adapter.getItemCount() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					RecyclerViewEmptySupport.this.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					RecyclerViewEmptySupport.this.setVisibility(View.VISIBLE);
				}
			}

		}
	};

}
