/*
 * Binds a list of MenuBean.MenuList entries to rows that each show a text and an optional check
 * icon, with one row marked as selected. The caller changes the selected position, check
 * visibility or list through the setters. None of the setters notify observers, so the caller must
 * refresh the list itself. getView reads the current fields on each bind.
 */
package com.bravivex.carcorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.MenuBean;

import java.util.List;

public class PortraitSetListAdapter extends BaseAdapter implements View.OnClickListener {

	private static final String TAG = "PortraitSetDialogListAdapter";
	private Context context;
	/**
	 * -1 matches no row, so no row shows the ticked drawable until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;// 选中的位置
	private boolean checkVisible = true;
	private LayoutInflater inflater;
	private List<MenuBean.MenuList> menuList;
	/**
	 * Reassigned on each getView call; it only carries the current row's holder within that call.
	 */
	private PortraitViewHolder holder;
	private Drawable selectedDrawable;
	private Drawable unselectedDrawable;

	public PortraitSetListAdapter(Context context, List<MenuBean.MenuList> menuList) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.menuList = menuList;
		// Both drawables are loaded once here and shared by every row.
		selectedDrawable = context.getResources().getDrawable(
				R.mipmap.video_por_wb_tick);
		unselectedDrawable = context.getResources().getDrawable(
				R.mipmap.video_por_wb_tickness);
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public boolean isCheckVisible() {
		return checkVisible;
	}

	@Override
	public int getCount() {
		if (menuList != null) {
			return menuList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A holder is created only when a row is inflated and is stored as the view's tag, so a
		// recycled row reuses the children it already looked up.
		holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.portrait_set_child_item,
					null);
			holder = new PortraitViewHolder();
			holder.tipText = (TextView) convertView.findViewById(R.id.por_set_item_tip);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.por_set_item_check);
			convertView.setTag(holder);
		} else {
			holder = (PortraitViewHolder) convertView.getTag();
		}
		// This only guards against an empty list; a null list already makes getCount return 0, so
		// no rows are requested.
		if (menuList.size()>0) {
			holder.tipText.setText(menuList.get(position).getId());
		}
		
		if (checkVisible) {
			// The unticked drawable is set first so that a recycled row which was previously
			// selected loses its tick.
			holder.checkIcon.setBackground(unselectedDrawable);
			if (selectedPosition == position) {
				holder.checkIcon.setBackground(selectedDrawable);
			}
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * This does not redraw anything; the list shows the new tick only after the adapter is
	 * refreshed.
	 */
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	public void setCheckVisible(boolean checkVisible) {
		this.checkVisible = checkVisible;
	}

	public void setMenuList(List<MenuBean.MenuList> menuList) {
		this.menuList = menuList;
	}

	public static class PortraitViewHolder {
		private TextView tipText;
		private ImageView checkIcon;
	}
}
