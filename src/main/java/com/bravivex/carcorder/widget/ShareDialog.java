/*
 * A bottom-sheet dialog showing a grid of share and file actions. The constructor fills shareItems
 * before any view exists. It adds an entry per supported package that ShareUtils reports as
 * installed, plus optional save-video and delete entries. onCreate inflates the layout and binds
 * ShareAdapter to that list. A tap reports the item's icon resource id to the registered
 * OnGridItemClickListener, which tells the actions apart by that id.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.ShareUtils;
import com.meltelin.un.tool.util.CCGlobal;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {

    private ImageView cancelView;
    private TextView labelView1;
    private TextView labelView2;
    private TextView labelView3;
    private TextView labelView4;
    private TextView labelView5;
    private GridView gridView;

    private ShareAdapter adapter;

    private Context context;

    public ShareDialog(Context context, int themeResId, boolean hasSaveVideo, boolean hasDelete) {
        super(context, themeResId);
        this.context = context;

        // The list is complete before onCreate binds the adapter, so the grid shows every item on
        // its first layout.
        initShareItems(hasSaveVideo, hasDelete);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    /**
     * Must be set before the user taps a grid cell, since the item-click handler calls it without
     * a null check.
     */
    private OnGridItemClickListener gridViewClicker;

    public void setGridViewClicker(OnGridItemClickListener gridViewClicker) {
        this.gridViewClicker = gridViewClicker;
    }

    private void initViews() {
        setContentView(R.layout.share_dialog);
        cancelView = (ImageView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();

            }
        });
        gridView = findViewById(R.id.gridview);
        // A transparent selector removes the default highlight on press.
        gridView.setSelector(android.R.color.transparent);
        adapter = new ShareAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position indexes shareItems directly, because the adapter serves the same list
                // in the same order.
                gridViewClicker.onClickRtn(view, shareItems.get(position).iconRes);
            }
        });

        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = CCGlobal.WIDTH_PORTRAIT;
        win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        onWindowAttributesChanged(params);
    }

    @Override
    public void onClick(View view) {

    }

    public interface OnGridItemClickListener {
        void onClickRtn(View v, int iconRes);
    }

    /**
     * Returns the live list, so changes made through it show up in the grid after the adapter
     * refreshes.
     */
    public List<ShareItem> getShareItems() {
        return shareItems;
    }

    public class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;

            // A fresh cell is inflated only when GridView has no recycled view; otherwise the
            // holder saved in the tag avoids repeated findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_share, viewGroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.textView.setText(shareItems.get(position).title);
            // The icon is set as the background of the image view, not as its image source.
            holder.imageView.setBackgroundResource(shareItems.get(position).iconRes);
            return view;
        }
    }

    class ViewHolder{
        TextView textView;
        ImageView imageView;

        public ViewHolder(View itemView) {
            textView = itemView.findViewById(R.id.share);
            imageView = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Field initializers run before the constructor body, so this list exists when the constructor
     * calls initShareItems.
     */
    List<ShareItem> shareItems = new ArrayList<>();
    class ShareItem{
        String title;
        int iconRes;
        public ShareItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    /**
     * Entries are appended in a fixed order without clearing first, so each extra call adds
     * duplicates. Example: only the third package installed, hasSaveVideo true and hasDelete false
     * gives two items, the third package's entry then save-video.
     */
    public void initShareItems(boolean hasSaveVideo, boolean hasDelete) {
        if (ShareUtils.isAppInstalled(context, "com.tencent.mm")) {
            shareItems.add(new ShareItem(context.getResources().getString(R.string.wechat),
                    R.mipmap.ic_wechat));
            shareItems.add(new ShareItem(context.getResources().getString(R.string.moments),
                    R.mipmap.ic_wechat_1));
        }
        if (ShareUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
            shareItems.add(new ShareItem(context.getResources().getString(R.string.qq),
                    R.mipmap.ic_qq));
            shareItems.add(new ShareItem(context.getResources().getString(R.string.zone),
                    R.mipmap.ic_qq_1));
        }
        if (ShareUtils.isAppInstalled(context, "com.sina.weibo")) {
            shareItems.add(new ShareItem(context.getResources().getString(R.string.sina),
                    R.mipmap.ic_weibo));
        }
        if (hasSaveVideo) {
            shareItems.add(new ShareItem(context.getResources().getString(R.string.save_video),
                    R.mipmap.ic_home_down));
        }
        if (hasDelete) {
            shareItems.add(new ShareItem(context.getResources().getString(R.string.file_opt_delete),
                    R.mipmap.ic_share_del));
        }
    }
}
