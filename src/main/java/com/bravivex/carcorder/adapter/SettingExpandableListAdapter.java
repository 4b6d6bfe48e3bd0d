/*
 * Shows settings in an expandable list built from parallel arrays. Each group takes its name from
 * groupNames and its icon from groupIcons at the same index. Each child row shows the name and tip
 * found at the same [group][child] indices of childNames and childTips. Row counts come only from
 * groupNames and childNames, so childTips needs at least as many entries per group, and groupIcons
 * needs one drawable per group. Toggle clicks reach onClick, which passes the toggle's String tag
 * and checked state to the callback set with setToggleListener.
 */
package com.bravivex.carcorder.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.fragment.DevSettingFragment;
import com.meltelin.un.tool.util.UNLog;

/**
 * 
 * 设置界面适配器
 */
public class SettingExpandableListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private static final String TAG = "SettingExpendableListAdapter";
	private Context context;
	private LayoutInflater inflater;
	private SettingGroupViewHolder groupHolder;
	private SettingChildViewHolder childHolder;
	private String[] groupNames;
	/**
	 * Indexed by group position in getGroupView, so its order must match groupNames.
	 */
	private TypedArray groupIcons;
	private String[][] childNames;
	private int[][] childFlags;
	private String[][] childTips;

	public SettingExpandableListAdapter(Context context, String[] groupNames,
			TypedArray groupIcons, String[][] childNames, int[][] childFlags,
			String[][] childTips) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groupNames = groupNames;
		this.groupIcons = groupIcons;
		this.childNames = childNames;
		this.childFlags = childFlags;
		this.childTips = childTips;
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// A holder is created only when a row is inflated and is kept in the view's tag; a
		// recycled convertView supplies its holder through getTag.
		childHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.setting_child_item, null);
			childHolder = new SettingChildViewHolder();
			childHolder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.setting_child_bg);
			childHolder.nameText = (TextView) convertView
					.findViewById(R.id.setting_item_name);
			childHolder.tipsText = (TextView) convertView
					.findViewById(R.id.setting_item_tips);
			childHolder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.setting_item_crow);
			childHolder.toggle = (ToggleButton) convertView
					.findViewById(R.id.setting_item_toggle);
			convertView.setTag(childHolder);
		} else {
			childHolder = (SettingChildViewHolder) convertView.getTag();
		}
		childHolder.nameText.setText(childNames[groupPosition][childPosition]);
		// The three views are hidden and then the arrow and tip are made visible again, so every
		// child row ends with name, tip and arrow shown and its toggle hidden.
		childHolder.arrowIcon.setVisibility(View.GONE);
		childHolder.tipsText.setVisibility(View.GONE);
		childHolder.toggle.setVisibility(View.GONE);
		childHolder.arrowIcon.setVisibility(View.VISIBLE);
		childHolder.tipsText.setVisibility(View.VISIBLE);
		childHolder.tipsText.setText(childTips[groupPosition][childPosition]);
		// The last child of a group gets its own background selector. The background is set on
		// each bind because a recycled row can move between last and non-last positions.
		if(isLastChild){
			childHolder.rowLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_last_item_bg_selector));
		}else{
			childHolder.rowLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_item_bg_selector));
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's child count is the length of its childNames row; a shorter childTips row makes
		// getChildView throw ArrayIndexOutOfBoundsException.
		return childNames[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupNames.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		groupHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.setting_group_item, null);
			groupHolder = new SettingGroupViewHolder();
			groupHolder.iconView = (ImageView) convertView
					.findViewById(R.id.setting_group_icon);
			groupHolder.titleText = (TextView) convertView
					.findViewById(R.id.setting_group_name);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (SettingGroupViewHolder) convertView.getTag();
		}
		groupHolder.titleText.setText(groupNames[groupPosition]);
		// Reads the drawable from the TypedArray at the group position on each bind, so recycled
		// group rows get the icon of their new position.
		groupHolder.iconView.setBackgroundDrawable(groupIcons.getDrawable(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Stays null until setToggleListener is called; until then onClick only logs.
	 */
	private DevSettingFragment.ToggleCallback listener;
	public void setToggleListener(DevSettingFragment.ToggleCallback listener){
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The clicked view must be a ToggleButton whose tag is a String, otherwise these casts
		// throw ClassCastException.
		boolean isChecked = ((ToggleButton)v).isChecked();
		String flag = (String)v.getTag();
		Log.e("V536", "onClick --- tag = "+flag+" value = "+isChecked);
		if(null != listener){
			// Hands the tag and the checked state read after the click to the callback.
			listener.toggleButtonClickRtn(flag, isChecked);
		}else{
			UNLog.debug_print(3, TAG, "toggleListener == null!");
		}
	}

	public static class SettingGroupViewHolder {
		private ImageView iconView;
		private TextView titleText;
	}
	public static class SettingChildViewHolder {
		private RelativeLayout rowLayout;
		private TextView nameText;
		private TextView tipsText;
		private ImageView arrowIcon;
		private ToggleButton toggle;
	}
}
