/*
 * Builds a WiFi list with up to two groups. Group 0 holds one row for the current connection.
 * Group 1 lists the searched devices first, then saved ids that the search did not find and that
 * are not excluded. getChildrenCount for group 1 rebuilds the shared offlineSavedUids list and
 * marks searched devices that are also saved. getChild and getChildView read that list, so they
 * rely on a count call having run since the data last changed. Child positions below
 * searchedDevices.size() map to searched devices, and toOfflineIndex maps the rest into
 * offlineSavedUids.
 */
package com.bravivex.carcorder.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.wifi.WifiDevice;
import com.meltelin.un.tool.util.UNLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *WiFi界面适配器
 */
public class WifiExpandableListAdapter extends BaseExpandableListAdapter {

	public static final String TAG = "WifiExpendableListAdapter";
	private Context context;
	private LayoutInflater inflater;
	private WifiGroupViewHolder groupHolder;
	private WifiChildViewHolder childHolder;
	private String ssid;
	private List<WifiDevice> searchedDevices;
	private WifiDevice currentDevice;
	/**
	 * Entries are compared with WifiDevice.getSsid() values, both when marking devices as saved
	 * and when pruning the offline list.
	 */
	private List<String> savedDevices;
	private List<String> excludedUids;
	
	/**
	 * Stays null until getChildrenCount(1) runs with saved devices present. It then holds the
	 * saved ids that are neither excluded nor among the searched ssids.
	 */
	private List<String> offlineSavedUids;

	public WifiExpandableListAdapter(Context context, String ssid,
			List<WifiDevice> searchedDevices,
			List<String> excludedUids,
			List<String> savedDevices) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ssid = ssid;
		this.searchedDevices = searchedDevices;
		this.excludedUids = excludedUids;
		this.savedDevices = savedDevices;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		if (groupPosition == 0) {
			// Only a null or empty ssid falls back to the phone network string here, while
			// getChildView also falls back for ssids containing "unknown" or equal to "0x".
			if (ssid != null && !"".equals(ssid)) {
				return ssid;
			} else {
				return context.getResources().getString(R.string.phone_network);
			}
		} else if (searchedDevices != null && searchedDevices.size() > 0) {
			// With both lists present, positions past the searched devices index into the offline
			// list; for example, 3 searched devices and position 4 give offline index 1.
			if(savedDevices != null && savedDevices.size()>0) {
				if(childPosition >= searchedDevices.size()) {
					return offlineSavedUids.get(toOfflineIndex(childPosition));
				}else {
					return searchedDevices.get(childPosition).getSsid();
				}
			}else {
				return searchedDevices.get(childPosition).getSsid();
			}
		} else if(savedDevices != null && savedDevices.size()>0){
			// With no searched devices the offline index equals the child position, so the list is
			// indexed directly.
			return offlineSavedUids.get(childPosition);
		}else{
			return null;
		}
	}
	

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		childHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.wifi_child_item, null);
			childHolder = new WifiChildViewHolder();
			childHolder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.file_child_bg);
			childHolder.nameText = (TextView) convertView
					.findViewById(R.id.wifi_child_name);
			childHolder.stateText = (TextView) convertView
					.findViewById(R.id.wifi_child_state);
			childHolder.lockIcon = (ImageView) convertView
					.findViewById(R.id.wifi_child_lock);
			childHolder.levelIcon = (ImageView) convertView
					.findViewById(R.id.wifi_child_level);
			convertView.setTag(childHolder);
		} else {
			childHolder = (WifiChildViewHolder) convertView.getTag();
		}
		// The background is set on each bind because a recycled row can move between last and
		// non-last positions.
		if (isLastChild) {
			childHolder.rowLayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.file_last_item_bg_selector));
		} else {
			childHolder.rowLayout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.file_item_bg_selector));
		}

		if (groupPosition == 0) {
			childHolder.nameText.setGravity(Gravity.CENTER_VERTICAL);
			// The ssid is shown only when it is non-empty, does not contain "unknown" and is not
			// "0x"; otherwise the phone network string is shown.
			if (ssid != null && !"".equals(ssid) && !ssid.contains("unknown") && !(("0x").equals(ssid))) {
				childHolder.nameText.setText(ssid);
			} else {
				childHolder.nameText.setText(context.getResources().getString(
						R.string.phone_network));
			}
			childHolder.stateText.setVisibility(View.GONE);
			childHolder.lockIcon.setVisibility(View.GONE);
			childHolder.levelIcon.setVisibility(View.GONE);
		} else {
			// Positions below searchedDevices.size() are searched devices, and the rest (all of them
			// when no search list is set) are offline saved entries.
			if (searchedDevices != null && childPosition < searchedDevices.size()) {
				childHolder.nameText.setGravity(Gravity.BOTTOM);
				childHolder.stateText.setVisibility(View.VISIBLE);
				childHolder.lockIcon.setVisibility(View.VISIBLE);
				childHolder.levelIcon.setVisibility(View.VISIBLE);
				// Overwritten on each bind and only used within this call.
				currentDevice = searchedDevices.get(childPosition);
				childHolder.nameText.setText(currentDevice.getSsid());
				// getChildrenCount sets this flag for searched devices whose ssid appears in
				// savedDevices.
				if (currentDevice.isSaved() ) {
					childHolder.stateText.setText(context.getResources()
							.getString(R.string.saved));
				} else {
					childHolder.stateText.setText(context.getResources()
							.getString(R.string.wifi_protected));
				}
				if (currentDevice.isLocked()) {
					childHolder.lockIcon.setVisibility(View.VISIBLE);
				} else {
					childHolder.lockIcon.setVisibility(View.GONE);
				}
				int value = currentDevice.getLevel();
				// Level 0 shows the low icon and 1 the mid icon; 2 and any other value, negatives
				// included, show the high icon.
				switch (value) {
				case 0:
					childHolder.levelIcon.setBackgroundDrawable(context
							.getResources().getDrawable(R.mipmap.wifi_lv_low));
					break;
				case 1:
					childHolder.levelIcon.setBackgroundDrawable(context
							.getResources().getDrawable(R.mipmap.wifi_lv_mid));
					break;
				case 2:
					childHolder.levelIcon.setBackgroundDrawable(context
							.getResources().getDrawable(R.mipmap.wifi_lv_high));
					break;
				default:
					childHolder.levelIcon.setBackgroundDrawable(context
							.getResources().getDrawable(R.mipmap.wifi_lv_high));
					break;
				}
			} else {
				// Offline rows show only a name and the offline state; the lock and level icons
				// are hidden.
				childHolder.nameText.setGravity(Gravity.BOTTOM);
				childHolder.stateText.setVisibility(View.VISIBLE);
				childHolder.lockIcon.setVisibility(View.GONE);
				childHolder.levelIcon.setVisibility(View.GONE);
				// If the offline list was never built, the row keeps the name and state text its
				// recycled view already had.
				if(offlineSavedUids == null) {
					UNLog.debug_print(3,TAG,"getchildview tmpSavedUids == null!");
				}else {
					childHolder.nameText.setText(offlineSavedUids.get(toOfflineIndex(childPosition)));
					childHolder.stateText.setText(context.getResources().getString(R.string.offline));
				}
			}
		}
		return convertView;
	}

	/**
	 * Subtracts the number of searched devices when there are any, so 3 searched devices and
	 * position 5 give index 2; with none, the position is returned unchanged.
	 */
	private int toOfflineIndex(int childPosition) {
		if (null != searchedDevices && searchedDevices.size() != 0) {
			return childPosition - searchedDevices.size();
		}
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 1) {
			if (searchedDevices == null || searchedDevices.size() == 0) {
				if(savedDevices != null && savedDevices.size() != 0) {
					UNLog.debug_print(0, TAG, "getChildrenCount only have savedDevices："+savedDevices.size());
					int size = savedDevices.size();
					if(offlineSavedUids == null) {
						// The list object is reused across calls and cleared before each rebuild,
						// so ids from earlier calls do not pile up.
						offlineSavedUids = new ArrayList<String>();
					}else {
						offlineSavedUids.clear();
					}
					for (int i = 0; i < size; i++) {
						// A null excludedUids means nothing is filtered out.
						if(excludedUids==null || (!excludedUids.contains(savedDevices.get(i)))) {//过滤一些不必要显示的设备
							offlineSavedUids.add(savedDevices.get(i));
						}
					}
					return offlineSavedUids.size();
				}else {
					UNLog.debug_print(0, TAG, "getChildrenCount both savedDevices and searchedDevis are zero！");
					return 0;
				}
			} else {
				if(savedDevices != null && savedDevices.size() != 0) {
					int count = searchedDevices.size()+savedDevices.size();
					int size = searchedDevices.size();
					for (int i = 0; i < size; i++) {
						WifiDevice device = searchedDevices.get(i);
						if(savedDevices.contains(device.getSsid())) {
							--count;
							// Sets the flag that getChildView uses to show the saved state.
							device.setSaved(true);
						}
					}
					if(offlineSavedUids == null) {
						offlineSavedUids = new ArrayList<String>();
					}else {
						offlineSavedUids.clear();
					}
					int size2=savedDevices.size();
					for (int i = 0; i < size2; i++) {
						if(excludedUids==null || (!excludedUids.contains(savedDevices.get(i)))) {//过滤一些不必要显示的设备
							offlineSavedUids.add(savedDevices.get(i));
						}
					}
					// Saved devices that the search found are listed with the searched ones only.
					for (int i = 0; i < size; i++) {
						// remove(Object) drops only the first match, so an id listed twice in
						// savedDevices would still appear once as offline.
						offlineSavedUids.remove(searchedDevices.get(i).getSsid());
					}
					UNLog.debug_print(0, TAG, "getChildrenCount both savedDevices and searchedDevis are here count = "+count);
					// For example, with searched A, B, C and saved A, D, E where E is excluded, A
					// is marked saved, the offline list is D, and 3 + 1 = 4 rows are returned.
					return size + offlineSavedUids.size();
				}else {	
					UNLog.debug_print(0, TAG, "getChildrenCount only have searchedWiFis："+searchedDevices.size());
					return searchedDevices.size();
				}
			}
		} else {
			// Group 0 holds the one current connection row.
			return 1;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Group 1 exists when either list has entries; otherwise only the connection group is
		// shown.
		if (searchedDevices != null && searchedDevices.size() > 0) {
			return 2;
		} else if(savedDevices != null && savedDevices.size()>0){
			return 2;
		}
		else {
			return 1;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		groupHolder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.wifi_group_item, null);
			groupHolder = new WifiGroupViewHolder();
			groupHolder.titleText = (TextView) convertView
					.findViewById(R.id.wifi_group_name);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (WifiGroupViewHolder) convertView.getTag();
		}
		// Group 1 always uses the searched list title, even when it holds only offline saved
		// entries.
		if (groupPosition == 0) {
			groupHolder.titleText.setText(context.getResources().getString(
					R.string.connecting));
		} else if (groupPosition == 1) {
			groupHolder.titleText.setText(context.getResources().getString(
					R.string.searched_wifi_list));
		}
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

	public static class WifiGroupViewHolder {
		private TextView titleText;
	}

	public static class WifiChildViewHolder {
		private RelativeLayout rowLayout;
		private TextView nameText;
		private TextView stateText;
		private ImageView lockIcon;
		private ImageView levelIcon;
	}

}
