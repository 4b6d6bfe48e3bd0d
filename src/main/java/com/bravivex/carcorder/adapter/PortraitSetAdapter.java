/*
 * Shows a list of fixed strings in portrait_set_child_item rows, each with a tick icon. The row at
 * selectedIndex shows the checked tick, the other rows show the unchecked tick, and no tick shows
 * at all when checkVisible is false. The selection, tick visibility and items are changed only
 * through setters, which do not notify the list, so the caller has to refresh it.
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

public class PortraitSetAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private String[] items;
    /**
     * -1 matches no position, so no row shows as checked until setSelectedIndex is called.
     */
    private int selectedIndex = -1;
    private boolean checkVisible = true;
    private Context context;

    /**
     * Reassigned on every getView call and used only within that call.
     */
    private PortraitSetViewHolder holder ;

    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;

    private static final String TAG = "PortraitSetDialogListAdapter";

    /**
     * Adapter 构造方法
     */
    public PortraitSetAdapter(Context context, String[] items) {

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        // Both tick drawables are loaded once here and shared by every row.
        checkedDrawable = context.getResources().getDrawable(R.mipmap.video_por_wb_tick);
        uncheckedDrawable=context.getResources().getDrawable(R.mipmap.video_por_wb_tickness);
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public boolean isCheckVisible() {
        return checkVisible;
    }

    @Override
    public int getCount() {
        // A null items array gives zero rows, so getView is never called with it.
        if (items == null) {
            return 0;
        }
        return items.length;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder=null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.portrait_set_child_item, null);
            holder = new PortraitSetViewHolder();
            holder.tipView = (TextView) convertView.findViewById(R.id.por_set_item_tip);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.por_set_item_check);
            convertView.setTag(holder);
        } else {
            holder = (PortraitSetViewHolder) convertView.getTag();
        }

        if (items.length > 0) {
            holder.tipView.setText(items[position]);
        }

        if (checkVisible) {
            // The unchecked tick is set first and then replaced only on the selected row, so a
            // recycled row never keeps an old checked tick. For example, with selectedIndex 2,
            // rows 0 and 1 show unchecked and row 2 shows checked.
            holder.checkIcon.setBackground(uncheckedDrawable);
            if (selectedIndex == position) {
                holder.checkIcon.setBackground(checkedDrawable);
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

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
    public  void  setCheckVisible(boolean checkVisible){
        this.checkVisible=checkVisible;
    }
    public  void setItems(String[] strs){
        this.items=strs;
    }

    public static class PortraitSetViewHolder {
        private TextView tipView;
        private ImageView checkIcon;
    }

}
