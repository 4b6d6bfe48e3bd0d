/*
 * Shows downloaded media records from a local DownloadDao in a two-column grid, limited to one
 * media type, and lets the user open, select and delete them. initView binds the views and
 * adapter; initData then opens the DAO, shows a loading dialog and reads every record, posting
 * message 1 to the handler. The handler waits 500 ms, keeps the matching records, reverses their
 * order and hands them to the adapter. Message 101, posted through sendMessageWhat, toggles edit
 * mode, which shows the row checkboxes and the delete bar. Deleting removes the selected records'
 * files and database rows and drops them from the adapter's list.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.ShowMediaPhotoActivity;
import com.bravivex.carcorder.activity.VideoPlayerActivity;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.media.FileRecord;
import com.bravivex.carcorder.widget.BaseFragment;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialogHelper;
import com.bravivex.carcorder.widget.RecyclerViewEmptySupport;
import com.bravivex.carcorder.widget.TitledConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The only constructor takes mediaType, so the lint check that wants a no-argument fragment
 * constructor is suppressed.
 */
@SuppressLint("ValidFragment")
public class MediaListFragment2 extends BaseFragment {
    /**
     * Set in onCreate and used as the Glide context when rows are bound.
     */
    private Context context;
    private View rootView;
    private LinearLayout emptyView;
    private LinearLayout editLayout;
    private TextView downloadText;
    private TextView deleteText;
    private MediaAdapter adapter;
    private RecyclerViewEmptySupport recyclerView;
    private String mediaType = "";
    private LoadingDialog loadingDialog;
    private TitledConfirmDialog confirmDialog;
    /**
     * Created on the first initData call and reused on later calls.
     */
    private DownloadDao database;
    /**
     * 0 hides the row checkboxes and 1 shows them. Message 101 toggles it, and both initData and a
     * confirmed delete reset it to 0.
     */
    private int editMode = 0;
    // 文件列表
    private List<FileRecord> allItems = new ArrayList<>();
    /**
     * Rebuilt on each refresh and handed to the adapter as its own list, so removals made through
     * the adapter's items also change this list.
     */
    private List<FileRecord> filteredItems;
    private ArrayList<FileRecord> selectedItems=new ArrayList<>();
    /**
     * mediaType picks which records this list shows: only those whose type equals it pass
     * the filter in the delayed refresh.
     */
    public MediaListFragment2(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * 加载所有数据项
     */
    private void loadItems() {
        allItems.clear();
        allItems = database.listAll();
        // Only the raw list is read here; filtering and display are left to case 1 of the handler.
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    private void bindViews() {
        // 设置布局管理器 Recycler
        recyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.recycle_view);
        // Two thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new MediaAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_assets);
        deleteText = (TextView) rootView.findViewById(R.id.tVdel);
        downloadText = (TextView) rootView.findViewById(R.id.tVdown);

        editLayout = (LinearLayout) rootView.findViewById(R.id.lin_edit);
        editLayout.setTag(mediaType);
        recyclerView.setEmptyView(emptyView);
        // Only the delete action is offered in the edit bar.
        downloadText.setVisibility(View.GONE);

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused. Its confirm listener is replaced on every
                // delete click, so only the latest one runs.
                if (confirmDialog == null) {
                    confirmDialog = new TitledConfirmDialog(
                            getContext(),
                            R.style.confirm_dialog);
                }
                confirmDialog.show();
                confirmDialog.setContent(getResources().getString(R.string.delete_msg));
                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This walks the adapter's own list and removes entries through the
                        // iterator. Removing them directly from the list inside the loop would
                        // throw ConcurrentModificationException.
                        Iterator<FileRecord> iterator = adapter.getItems().iterator();
                        while (iterator.hasNext()) {
                            FileRecord item = iterator.next();
                            if (item.isSelected()) {
                                // Every stored row with this path is listed first, so each row's
                                // local path is passed to deleteEmptyDirectory before deleteByUrl drops
                                // all of them.
                                List<FileRecord> list = database.listByUrl(item.getPath());
                                for (int i = 0; i < list.size(); i++) {
                                    MediaUtils.deleteEmptyDirectory(list.get(i).getLocalPath());
                                }
                                database.deleteByUrl(item.getPath());
                                iterator.remove();
                            }
                        }

                        // After a delete the fragment leaves edit mode and hides the bar, so later
                        // row taps open media again.
                        editMode = 0;
                        adapter.notifyDataSetChanged();
                        editLayout.setVisibility(View.GONE);
                        confirmDialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        // The dialog stays up until the delayed runnable in case 1 calls hideLoading, at least 500
        // ms later.
        showLoading(BaseApplication.getAppContext().getResources().getString(R.string.loading));
        editMode = 0;
        editLayout.setVisibility(View.GONE);
        if (database == null) {
            database = new DownloadDao(BaseApplication.getAppContext());
        }
        allItems = new ArrayList<>();
        loadItems();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // The filter runs 500 ms after message 1 arrives, on the same thread.
                    new Handler().postDelayed(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        public void run() {
                            hideLoading();
                            filteredItems = new ArrayList<>();
                            // A record is kept only if its file still exists at getLocalPath(),
                            // its status is 2, and its type matches mediaType. With no match the
                            // empty view is shown.
                            for (FileRecord item : allItems) {
                                // 判断文件是否存在
                                if (MediaUtils.fileExists(item.getLocalPath())) {
                                    if (item.getStatus() == 2) {
                                        if (item.getType().equals(mediaType)) {
                                            filteredItems.add(item);
                                        }
                                    }
                                }
                            }
                            // The filtered records are shown in the reverse of listAll's order.
                            // For example, records A, B, C are shown as C, B, A.
                            Collections.reverse(filteredItems);
                            adapter.setItems(filteredItems);
                        }
                    }, 500L);
                }
                break;
                case 101: {
                    // The bar's visibility is the toggle state. GONE switches to VISIBLE with
                    // editMode 1, and anything else switches to GONE with editMode 0.
                    // notifyDataSetChanged rebinds every row so the checkboxes follow.
                    if (editLayout.getVisibility() == View.GONE) {
                        editLayout.setVisibility(View.VISIBLE);
                        editMode = 1;
                        adapter.notifyDataSetChanged();
                    } else {
                        editLayout.setVisibility(View.GONE);
                        editMode = 0;
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            }
        }
    };

    @Override
    protected void initView(View rootView) {
        this.rootView = rootView;
        bindViews();
    }

    /**
     * Safe to call repeatedly; it only passes the current dialog to the helper.
     */
    public void hideLoading() {
        LoadingDialogHelper.dismiss(loadingDialog);
    }

    public void showLoading(String msg) {
        // Any earlier dialog is dismissed first, so loadingDialog only ever tracks the newest one.
        LoadingDialogHelper.dismiss(loadingDialog);
        loadingDialog = LoadingDialogHelper.show(getContext(), msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    public void sendMessageWhat(int what) {
        // The message comes from the handler's pool. Only what values 1 and 101 have an effect,
        // and any other value is ignored.
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here. Rows bound before onCreate would see null.
        this.context = getContext();
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * setItems replaces this reference with the caller's list, and getItems returns that same
         * list without copying it.
         */
        private List<FileRecord> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false));
        }

        public List<FileRecord> getItems() {
            return items;
        }

        // 设置列表数据
        public void setItems(List<FileRecord> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // With an empty list nothing is bound, though getItemCount already returns 0 in that
            // case.
            if (items.size() > 0) {
                // The value from getFileSize() is what formatFileSize receives, so it is the size
                // shown on the row.
                int fileSize = items.get(position).getFileSize();
                ((MediaViewHolder) holder).timeText.setText(MediaUtils.parseDateTimeName(items.get(position).getPath()));
                ((MediaViewHolder) holder).sizeText.setText(MediaUtils.formatFileSize(fileSize));
                ((MediaViewHolder) holder).checkBox.setChecked(items.get(position).isSelected());
                ((MediaViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // 在选中状态发生变化时进行处理
                        items.get(position).setSelected(isChecked);
                    }
                });
                // editMode is read at bind time, so a change only takes effect after a
                // notifyDataSetChanged.
                if (editMode == 0) {
                    // 初始化 CheckBox 的显示状态
                    ((MediaViewHolder) holder).checkBox.setVisibility(View.GONE);
                } else {
                    ((MediaViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
                }
                // The local path is the file's path, the same one checked by fileExists and passed to
                // the viewers.
                Glide.with(context)
                        .setDefaultRequestOptions(new RequestOptions().centerCrop()
                                .placeholder(R.drawable.img_default).dontAnimate())
                        .load(items.get(position).getLocalPath())
                        .thumbnail(0.1F)
                        .into(((MediaViewHolder) holder).thumbnailImage);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The edit bar's visibility decides what a tap does. When it is hidden the
                        // tap opens a viewer; otherwise it flips the checkbox, which fires the
                        // listener above and updates the record's selection.
                        if (editLayout.getVisibility() == View.GONE) {
                            FileRecord fileRecord = items.get(position);
                            // Records of type "photo_A" open in the photo viewer, and every other
                            // type opens in the video player. Each viewer gets the local path
                            // under its own extra key.
                            if (fileRecord.getType().equals("photo_A")) {
                                openActivity(new Intent(getContext(), ShowMediaPhotoActivity.class).putExtra("videaPath", fileRecord.getLocalPath()));
                            } else {
                                openActivity(new Intent(getContext(), VideoPlayerActivity.class).putExtra("vpath", fileRecord.getLocalPath()));
                            }

                        } else {
                            ((MediaViewHolder) holder).checkBox.setChecked(!((MediaViewHolder) holder).checkBox.isChecked());
                        }
                    }
                });

            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a recycled holder is only ever reused for the
            // same position.
            return position;
        }

        // ViewHolder 类
        class MediaViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnailImage;
            ImageView choiceImage;
            TextView timeText;
            TextView sizeText;
            CheckBox checkBox;

            public MediaViewHolder(View itemView) {
                super(itemView);
                thumbnailImage = itemView.findViewById(R.id.media_imager);
                timeText = itemView.findViewById(R.id.media_time);
                sizeText = itemView.findViewById(R.id.media_size);
                choiceImage = itemView.findViewById(R.id.choice_image);
                checkBox = itemView.findViewById(R.id.checkbox);
            }


        }
    }

}
