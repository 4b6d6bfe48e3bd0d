/*
 * Shows a bottom-anchored menu list with a title and a back button, where one entry carries a
 * check mark. showMenu loads the title, the items, an active index and the checked position into
 * the adapter. Each tap then moves the check and reports the tapped position, together with the
 * stored active index, to the registered listener. Views and the adapter are created in onCreate,
 * so showMenu must follow show() or create(); before that titleText is still null.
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
import com.bravivex.carcorder.adapter.PortraitSetListAdapter;
import com.bravivex.carcorder.bean.MenuBean;
import com.meltelin.un.tool.util.CCGlobal;

import java.util.List;

/**
 * 竖屏菜单窗口
 * 
 */
public class PortraitMenuDialog extends Dialog implements AdapterView.OnItemClickListener {
    private final static String TAG = "PortraitSettingDialog";

    private Context context;

    private RelativeLayout topLayout;

    private ImageButton backButton;

    private TextView titleText;

    private RelativeLayout bottomLayout;

    private ListView listView;

    private PortraitSetListAdapter menuAdapter;

    /**
     * Active index supplied by showMenu. Taps do not change it, so the listener receives the value
     * from the last showMenu call.
     */
    private int selectedIndex;

    private MenuItemListener itemClickListener;

    public PortraitMenuDialog(Context context) {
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
                // Back dismisses rather than cancels, so no cancel listener is triggered.
                PortraitMenuDialog.this.dismiss();
            }
        });
        // Starts with a null list; the real items arrive through updateMenuItems.
        menuAdapter = new PortraitSetListAdapter(context, null);
        listView = (ListView) findViewById(R.id.por_set_list);
        listView.setAdapter(menuAdapter);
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

    public PortraitMenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while check marks are hidden, so in that state there is no selection
        // change and no callback.
        if (!menuAdapter.isCheckVisible()) {
            return;
        }
        // Re-tapping the checked row skips the adapter refresh but still notifies the listener.
        if (menuAdapter.getSelectedPosition() != position) {
            updateSelection(position);
        }
        if (itemClickListener != null) {
            // Example: after showMenu(title, items, 2, 0), tapping row 3 moves the check to 3 and
            // calls onItemClick(3, 2).
            itemClickListener.onItemClick(position, selectedIndex);
        }
    }

    private void updateSelection(int position) {
        if (menuAdapter != null) {
            menuAdapter.setSelectedPosition(position);
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every adapter change is followed by notifyDataSetChanged so the ListView redraws. The null
     * checks skip the call when onCreate has not yet built the adapter.
     */
    private void updateMenuItems(final List<MenuBean.MenuList> items) {
        if (menuAdapter != null) {
            menuAdapter.setMenuList(items);
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void setTitleText(String title) {
        titleText.setText(title);
    }

    private void setAdapterCheckable(boolean checkable) {
        if (menuAdapter != null) {
            menuAdapter.setCheckVisible(checkable);
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示带有选项的设置列表界面
     * 
     * @param menuTitle 设置标题
     * @param menuItems 设置项
     * @param menuState 激活下标
     * @param actItem 当前选中菜单
     */
    public void showMenu(String menuTitle, List<MenuBean.MenuList> menuItems, int menuState, int actItem) {
        applyMenu(menuTitle, menuItems, menuState, true, actItem);
    }

    /**
     * With checkable false the selection is cleared to -1. showMenu always passes true, so the
     * checked row becomes actItem.
     */
    private void applyMenu(String menuTitle, List<MenuBean.MenuList> menuItems, int activeIndex, boolean checkable, int actItem) {
        setTitleText(menuTitle);
        setSelectedIndex(activeIndex);
        updateMenuItems(menuItems);
        setAdapterCheckable(checkable);
        if (checkable) {
            updateSelection(actItem);
        } else {
            updateSelection(-1);
        }

    }

    /**
     * Tap callback: clickIndex is the tapped row and index is the active index stored by showMenu.
     */
    public interface MenuItemListener {
        public void onItemClick(int clickIndex, int index);
    };

    public void setItemClickListener(MenuItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
