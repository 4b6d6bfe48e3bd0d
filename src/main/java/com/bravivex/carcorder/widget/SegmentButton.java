/*
 * Row of Buttons built from a semicolon-separated items attribute, one of which is marked selected
 * by its text colour. Tapping a button reads its index from the view tag into selectedIndex, then
 * updateButtonStates recolours every button and calls the listener for the selected one;
 * setPosition takes the same path from code. Only the attribute constructor builds buttons, so the
 * one-argument constructor leaves the list unset and the row empty.
 */
package com.bravivex.carcorder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bravivex.carcorder.R;

import java.util.ArrayList;

public class SegmentButton extends LinearLayout implements
		View.OnClickListener {
	private Context context;
	private ArrayList<Button> buttons;
	private int selectedTextColor;
	private int normalTextColor;
	private float textSize;
	private int selectedIndex = 0;
	private String itemsText;
	private String[] items;
	private int itemCount;
	/**
	 * Called from updateButtonStates for the selected index only, including when the same button
	 * is tapped again.
	 */
	private SegmentButton.OnSegmentCheckedListener listener = null;

	public SegmentButton(Context ct) {
		super(ct);
		this.context = ct;
	}

	public SegmentButton(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;

		TypedArray a = ctx.obtainStyledAttributes(attrs,
				R.styleable.SegmentButton);

		// item文本字体颜色
		this.selectedTextColor = a.getColor(
				R.styleable.SegmentButton_selectedTextColor,
				Color.WHITE);

		// item文本字体颜色
		this.normalTextColor = a.getColor(
				R.styleable.SegmentButton_normalTextColor,
				Color.rgb(0, 122, 255));

		// item文本字体大小
		this.textSize = a.getFloat(R.styleable.SegmentButton_textSize, 16);

		// items文本
		this.itemsText = a.getString(R.styleable.SegmentButton_items);
		// A missing or empty items attribute gives no buttons.
		if (itemsText == null || "".equals(itemsText)) {
			itemCount = 0;
		} else {
			// For example, A;B;C gives three buttons; split drops trailing empty parts, so A;B;
			// gives two.
			this.items = this.itemsText.split(";");
			if (items != null) {
				this.itemCount = this.items.length;
			} else {
				this.itemCount = 0;
			}
		}

		// 创建按钮
		createButtons();
	}

	// 更新按钮状态
	private void updateButtonStates() {
		// Every branch gives a transparent background, the selected colour for selectedIndex and
		// the normal colour for the rest. An index outside 0 to itemCount-1 leaves every button
		// normal and calls no listener.
		for (int i = 0; i < itemCount; i++) {
			if (i == 0) {
				if (selectedIndex == i) {

					// 选中
					buttons.get(i).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.color.transparent));
					buttons.get(i).setTextColor(selectedTextColor);
					selectedIndex = i;
					if (listener != null) {
						listener.onChecked(i, buttons.get(i));
					}
				} else {

					// 未选中
					buttons.get(i).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.color.transparent));
					buttons.get(i).setTextColor(normalTextColor);
				}
			} else if (i == itemCount - 1) {
				if (selectedIndex == i) {

					// 选中
					buttons.get(i).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.color.transparent));
					buttons.get(i).setTextColor(selectedTextColor);
					selectedIndex = i;
					if (listener != null) {
						listener.onChecked(i, buttons.get(i));
					}
				} else {

					// 未选中
					buttons.get(i).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.color.transparent));
					buttons.get(i).setTextColor(normalTextColor);
				}
			} else {
				if (selectedIndex == i) {

					// 选中
					buttons.get(i).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.color.transparent));
					buttons.get(i).setTextColor(selectedTextColor);
					selectedIndex = i;
					if (listener != null) {
						listener.onChecked(i, buttons.get(i));
					}
				} else {

					// 未选中
					buttons.get(i).setBackgroundDrawable(
							context.getResources().getDrawable(
									R.color.transparent));
					buttons.get(i).setTextColor(normalTextColor);
				}
			}
		}
	}

	private void createButtons() {
		buttons = new ArrayList<Button>();
		// A single item gets its own background, wraps its text width and is shown as selected.
		if(itemCount == 1)
		{
			Button segmentButton = new Button(context);
			segmentButton.setBackgroundDrawable(context.getResources()
					.getDrawable(R.mipmap.segment_single));
			segmentButton.setTextSize(textSize);
			segmentButton.setTextColor(selectedTextColor);
			segmentButton.setGravity(Gravity.CENTER);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			segmentButton.setLayoutParams(params);
			segmentButton.setTag(0);
			addView(segmentButton);
			segmentButton.setOnClickListener(this);
			buttons.add(segmentButton);
		}
		else
		{
			for (int i = 0; i < itemCount; i++) {
				Button segmentButton = new Button(context);
				// With several items the first one starts in the selected colour, matching the
				// initial selectedIndex of 0; the listener is not called at creation.
				if (i == 0) {
					segmentButton.setBackgroundDrawable(context.getResources()
							.getDrawable(R.color.transparent));
					segmentButton.setTextColor(selectedTextColor);
				} else if (i == itemCount - 1) {
					segmentButton.setBackgroundDrawable(context.getResources()
							.getDrawable(R.color.transparent));
					segmentButton.setTextColor(normalTextColor);
				} else {
					segmentButton.setBackgroundDrawable(context.getResources()
							.getDrawable(R.color.transparent));
					segmentButton.setTextColor(normalTextColor);
				}
				segmentButton.setTextSize(textSize);
				segmentButton.setGravity(Gravity.CENTER);
				// Width 0 with weight 1 splits the row equally among the buttons.
				LayoutParams params = new LayoutParams(0,
						LayoutParams.MATCH_PARENT, 1);
				segmentButton.setLayoutParams(params);
				// The tag is the index that onClick reads back.
				segmentButton.setTag(i);
				addView(segmentButton);
				segmentButton.setOnClickListener(this);
				buttons.add(segmentButton);
			}
		}
		for (int i = 0; i < itemCount; i++) {
			buttons.get(i).setText(items[i]);
		}
	}

	public int getPosition() {
		return selectedIndex;
	}

	@Override
	public void onClick(View v) {
		// Every tag is an Integer index set in createButtons.
		selectedIndex = (Integer) v.getTag();
		updateButtonStates();
	}

	public interface OnSegmentCheckedListener {
		void onChecked(int position, Button button);
	}

	public void setOnCheckedChangeListener(OnSegmentCheckedListener listener) {
		this.listener = listener;
	}

	/**
	 * There is no range check: a position outside the buttons leaves all of them unselected, yet
	 * getPosition still returns it.
	 */
	public void setPosition(int position) {
		this.selectedIndex = position;
		updateButtonStates();
	}

	/**
	 * Indexes follow creation order; an index outside the list throws from ArrayList.
	 */
	public Button getButton(int index) {
		return buttons.get(index);
	}
}
