package com.bravivex.carcorder.media;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 这个类封装了一组可选择的项目。
 * 每个项目都有名称和 selected 标志。
 */
public class SelectionList implements Serializable {

	/** 存储图片数据的数组。 */
	private ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();

	/**
	 * 创建一个未选中的 item 并添加到集合中。
	 * @param path    List item name.
	 */
	public void addItem(String path, long capMod, long crtTime) {
		// New items start unselected. Duplicates are not checked, so name lookups change only the
		// first match.
		SelectableItem item = new SelectableItem(path, false, capMod, crtTime);
		items.add(item);
	}

	/** Get the list of items. */
	public ArrayList<SelectableItem> getItems() {
		// Returns the live list, so changes made by callers affect this object.
		return items;
	}

	/** Get the name of ith item. */
	public String getNameAt(int i) {
		return items.get(i).name;
	}

	/** Toggle the {i}th item. */
	public void toggleAt(int i) {
		items.get(i).selected = !items.get(i).selected;
	}

	/** 将名为 name 的项目的 selected 标志设置为 false。 */
	public void deselect(String name) {
		// Deselecting an item that is already unselected only logs, then clears the flag anyway.
		// Unknown names are ignored.
		for (SelectableItem item : items) {
			if (item.matches(name)) {
				if (!item.selected) {
                    Log.e("nolan", "this image isn't picked!!!");
                }
				item.selected = false;
				break;
			}
		}
	}

	/** Set the selected flag of a item named name to true. */
	public void select(String name) {
		for (SelectableItem item : items) {
			if (item.matches(name)) {
				if (item.selected) { // This shouldn't happen.
					Log.e("nolan","this image is picked!!!" );
				}
				item.selected = true;
				break;
			}
		}
	}

	/** Add a created item to the list. */
	public void add(SelectableItem s) {
		items.add(s);
	}

	/** Toggle selected flag of a item named name. */
	public void toggle(String name) {
		for (SelectableItem item : items) {
			// toggle compares names ignoring case, while select, deselect and remove use
			// matches().
			if (item.name.equalsIgnoreCase(name)) {
				item.selected = !item.selected;
				break;
			}
		}
	}

	/** 移除名称为 name 的项目。 */
	public void remove(String name) {
		for (SelectableItem item: items) {
			if (item.matches(name)) {
				// The break right after remove is required. Going on with the loop after changing
				// the list would throw ConcurrentModificationException.
				items.remove(item);
				break;
			}
		}
	}

	/** 集合里面是否有被选择的图。 */
	public boolean hasSelection() {
		for (SelectableItem item: items) {
			if (item.selected) return true;
		}
		return false;
	}

	public int size() {
		return items.size();
	}

	/** 选定了第{i}个项目？ */
	public boolean isSelectedAt(int i){
		// Throws if i is outside 0 to size()-1.
		return items.get(i).selected;
	}
}
