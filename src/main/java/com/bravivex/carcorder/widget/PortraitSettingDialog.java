/*
 * Shows a bottom-anchored list of string options with a title and a back button, in either a plain
 * mode or a checkable mode. showOptionsWithSelection fills the adapter with the values, an active
 * index and a checked position. Taps then move the check and report the tapped position plus the
 * active index to the listener. showOptions fills the list without check marks, and in that mode
 * taps are ignored entirely. Views and the adapter are created in onCreate, so both show methods
 * must follow show() or create().
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.adapter.PortraitSetAdapter;
import com.meltelin.un.tool.util.CCGlobal;

/**
 * 竖屏菜单窗口
 * 
 */
public class PortraitSettingDialog extends Dialog implements AdapterView.OnItemClickListener {
    private final static String TAG = "PortraitSettingDialog";

    private Context context;

    private RelativeLayout topLayout;

    private ImageButton backButton;

    private TextView titleText;

    private RelativeLayout bottomLayout;

    private ListView listView;

    private PortraitSetAdapter adapter;

    /**
     * Active index from the last show call, which is -1 in plain mode; taps never change it.
     */
    private int selectedIndex;

    private PortraitItemListener itemClickListener;

    public PortraitSettingDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void initView() {
        setContentView(R.layout.portrait_setting_dialog);
        backButton = (ImageButton) findViewById(R.id.por_set_back);
        titleText = (TextView) findViewById(R.id.por_set_title);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses rather than cancels, so cancel listeners are not invoked.
                PortraitSettingDialog.this.dismiss();
            }
        });
        adapter = new PortraitSetAdapter(context, null);
        listView = (ListView) findViewById(R.id.por_set_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        final Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CCGlobal.WIDTH_PORTRAIT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public PortraitSettingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In plain mode the check marks are hidden and this return drops the tap. The listener is
        // therefore never called for lists shown with showOptions.
        if (!adapter.isCheckVisible()) {
            return;
        }
        // Re-tapping the already checked row skips the redraw, but the listener is still notified.
        if (adapter.getSelectedIndex() != position) {
            updateSelection(position);
        }
        if (itemClickListener != null) {
            // Example: showOptionsWithSelection(t, {"A","B","C"}, 1, 0), then a tap on "C", checks
            // position 2 and calls onItemClick(2, 1).
            itemClickListener.onItemClick(position, selectedIndex);
        }
    }

    private void updateSelection(int position) {
        if (adapter != null) {
            adapter.setSelectedIndex(position);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateMenuItems(final String[] values) {
        if (adapter != null) {
            adapter.setItems(values);
            adapter.notifyDataSetChanged();
        }
    }

    private void setTitleText(String title) {
        titleText.setText(title);
    }

    private void setAdapterCheckable(boolean checkable) {
        if (adapter != null) {
            adapter.setCheckVisible(checkable);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示带有选项的设置列表界面
     * 
     * @param title 设置标题
     * @param values 设置值列表
     * @param activeIndex 激活下标
     * @param index 选中序号
     */
    public void showOptionsWithSelection(String title, String[] values, int activeIndex, int index) {
        applyOptions(title, values, activeIndex, true, index);
    }

    /**
     * 显示普通的设置列表界面
     * 
     * @param title 设置标题
     * @param values 设置值列表
     */
    public void showOptions(String title, String[] values) {
        // Passes -1 for both the active index and the checked position, so no row is marked.
        applyOptions(title, values, -1, false, -1);
    }

    /**
     * Sets the title, active index, values and check visibility, each with its own adapter
     * refresh. It then applies the checked position, or -1 when the list is not checkable.
     */
    private void applyOptions(String title, String[] values, int activeIndex, boolean checkable, int index) {
        setTitleText(title);
        setSelectedIndex(activeIndex);
        updateMenuItems(values);
        setAdapterCheckable(checkable);
        if (checkable) {
            updateSelection(index);
        } else {
            updateSelection(-1);
        }
    }

    /** 监听接口 */
    public interface PortraitItemListener {
        /**
         * 点击item 监听回调
         * 
         * @param clickIndex 点击的position
         * @param index 激活下标
         */
        public void onItemClick(int clickIndex, int index);
    };

    public void setItemClickListener(PortraitItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
