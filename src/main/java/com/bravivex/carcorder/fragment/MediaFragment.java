/*
 * Shows one kind of media stored on a connected device, grouped into day sections, and lets the
 * user select items to download or delete. downloadDatabase copies the device's SQLite file over
 * HTTP into local storage. loadMediaList reads its MediaFile table and keeps the rows that
 * listedUnder allows for this tab. Message 3 on the handler turns those rows into date groups,
 * sorted newest first, for DateGroupAdapter. Each group row hosts a MediaGridAdapter whose check
 * boxes write the selected flag on the shared FileRecord objects and adjust selectedCount. The 101
 * to 105 messages from sendMessage switch edit mode or select and clear all, and the download and
 * delete buttons read the flags from groups, then report to the MediaTabFragment through
 * sendUiMessage.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DateUtils;
import com.bravivex.carcorder.Utils.DatabaseManager;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.Utils.DownloadServise;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.DownListActivity;
import com.bravivex.carcorder.activity.ShowMediaPhotoActivity;
import com.bravivex.carcorder.activity.VideoPlayerActivity;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.media.FileGroup;
import com.bravivex.carcorder.media.FileRecord;
import com.bravivex.carcorder.widget.LazyFragment;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialogHelper;
import com.bravivex.carcorder.widget.MyGridView;
import com.bravivex.carcorder.widget.RecyclerViewEmptySupport;
import com.bravivex.carcorder.widget.TitledConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives its tab key and a MediaTabFragment listener through the constructor, and sends that
 * listener numeric UI codes through sendUiMessage as the list loads and as selection changes.
 */
@SuppressLint("ValidFragment")
public class MediaFragment extends LazyFragment {

    private View rootView;
    private Context context;

    private RecyclerViewEmptySupport recyclerView;
    private LinearLayout emptyLayout;
    private TextView deleteText, downloadText;
    private LinearLayout editLayout;

    /**
     * 0 hides the item check boxes and 1 shows them in getView. Item taps decide by editLayout
     * visibility instead, and every path in this class changes the two together.
     */
    private int editMode = 0;//是否在编辑模式

    private DownloadDao mediaDao;

    /**
     * Every row of the downloaded MediaFile table before filtering by tab. loadMediaList clears it
     * before it reads rows.
     */
    private List<FileRecord> allMedia = new ArrayList<>();//全部数据
    /**
     * Holds the rows of allMedia that listedUnder accepts for mediaType, or an empty list after a
     * failed download. Message 3 groups it into groups.
     */
    private List<FileRecord> filteredList;//过滤后的数据
    /**
     * Static, so it is shared by every MediaFragment instance. It points at the database
     * DatabaseManager hands out and is read only by loadMediaList.
     */
    private static SQLiteDatabase database;//方便sqlite
    /**
     * Folder under the storage path that receives sunxi.db. downloadDatabase creates it and the
     * pic and video subfolders when absent.
     */
    public String dirPath = MediaUtils.getStoragePath(BaseApplication.getAppContext()) + "/daxiang/";//sqlite地址
    public String picDirPath = MediaUtils.getStoragePath(BaseApplication.getAppContext()) + "/daxiang/pic/";//显示拍照文件夹地址
    public String videoDirPath = MediaUtils.getStoragePath(BaseApplication.getAppContext()) + "/daxiang/video/";//普通视频录像文件夹地址

    private TitledConfirmDialog confirmDialog;//删除提示对话框
    private LoadingDialog loadingDialog;

    private String mediaType;//哪种视频/照片

    /**
     * Filled by the download button with the checked records. onServiceConnected reads it again
     * when the service had to be bound first, so it must keep its contents between the two.
     */
    private ArrayList<FileRecord> selectedList = new ArrayList<>();
    private MediaTabFragment actionListener;

    /**
     * Date sections built from filteredList. The adapters index straight into it, and delete
     * removes records from its inner lists in place.
     */
    private List<FileGroup> groups = new ArrayList<>();
    private DateGroupAdapter dateAdapter;
    /**
     * Running count of checked items. Check box events change it, and it is reset to 0 whenever
     * the groups are rebuilt or the selection is cleared.
     */
    private int selectedCount = 0;

    /**
     * 显示照片、普通视频、事件视频或截图的List<FileRecord>数据
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Built with no Looper argument, so messages are handled on the looper of the thread that
        // created the fragment. The OkHttp callbacks run on other threads and reach the views only
        // by sending message 3 here.
        @Override
        public void handleMessage(@NonNull @org.jetbrains.annotations.NotNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:// 数据库读取完成
                    // Waits 500 ms before it closes the loading dialog and rebuilds the groups,
                    // using a new Handler on the same looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            groups = MediaUtils.groupByDate(filteredList);
                            // Orders the day groups newest first by parsing each name as
                            // yyyy-MM-dd. A name that fails to parse compares equal to the other
                            // group.
                            Collections.sort(groups, new Comparator<FileGroup>() {
                                @Override
                                public int compare(FileGroup o1, FileGroup o2) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date date1 = sdf.parse(o1.getName());
                                        Date date2 = sdf.parse(o2.getName());
                                        if (date1.getTime() > date2.getTime()) {
                                            return -1;
                                        } else if (date1.getTime() < date2.getTime()) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return 0;
                                }
                            });
                            dateAdapter.notifyDataSetChanged();
                            // The rebuilt groups hold records read with selected false, so the
                            // counter starts again from zero.
                            selectedCount = 0;
                            // Reports 1 to the listener when nothing matched this tab, and 0
                            // otherwise.
                            if (groups.size() == 0) {
                                actionListener.sendUiMessage(1);
                            } else {
                                actionListener.sendUiMessage(0);
                            }

                        }
                    }, 500);
                    break;
                case 101://显示编辑
                    // Clears any leftover selection so edit mode starts with no boxes checked,
                    // matching the selectedCount of 0 set below.
                    for (FileGroup group : groups) {
                        for (FileRecord record : group.getFiles()) {
                            record.setSelected(false);
                        }
                    }
                    editLayout.setVisibility(View.VISIBLE);
                    editMode = 1;
                    dateAdapter.notifyDataSetChanged();
                    selectedCount = 0;
                    break;
                case 102://退出编辑
                    // Leaving edit mode this way reloads the whole list from the device. The
                    // loading dialog stays up until message 3 arrives after the new download.
                    showLoading(BaseApplication.getAppContext().getResources().getString(R.string.loading));
                    editLayout.setVisibility(View.GONE);
                    editMode = 0;
                    // Replaced before the reload. loadMediaList also clears it before it reads
                    // rows.
                    allMedia = new ArrayList<FileRecord>();
                    downloadDatabase();
                    break;
                case 103://全选所有文件
                    for (FileGroup group : groups) {
                        for (FileRecord record : group.getFiles()) {
                            record.setSelected(true);
                        }
                    }
                    dateAdapter.notifyDataSetChanged();
                    // countAllItems returns the total file count, which equals the checked count
                    // once everything is selected.
                    selectedCount = countAllItems();
                    break;
                case 104:// 取消全选
                    for (FileGroup group : groups) {
                        for (FileRecord record : group.getFiles()) {
                            record.setSelected(false);
                        }
                    }
                    dateAdapter.notifyDataSetChanged();
                    selectedCount = 0;
                    break;
                // Unlike 102, this leaves edit mode without fetching the database again, so the
                // current groups are kept.
                case 105:// 退出编辑并取消全选
                    for (FileGroup group : groups) {
                        for (FileRecord record : group.getFiles()) {
                            record.setSelected(false);
                        }
                    }
                    editLayout.setVisibility(View.GONE);
                    editMode = 0;
                    dateAdapter.notifyDataSetChanged();
                    selectedCount = 0;
                    break;
            }
        }
    };

    public MediaFragment(String mediaType, MediaTabFragment actionListener) {
        // The tab key feeds listedUnder and the empty view's tag. The listener receives every
        // sendUiMessage code from this fragment.
        this.mediaType = mediaType;
        this.actionListener = actionListener;
    }


    /***
     * 首先获取完整的sqlite
     */
    private void downloadDatabase() {
        //获取sqlite
        //创建保存数据库文件的文件夹
        File dirFiles = new File(dirPath);
        // The folders are created on the calling thread before any request, so dirPath exists when
        // the database file is written into it.
        if (!dirFiles.exists()) {
            dirFiles.mkdirs();
        }
        if (!new File(picDirPath).exists()) {
            new File(picDirPath).mkdirs();
        }
        if (!new File(videoDirPath).exists()) {
            new File(videoDirPath).mkdirs();
        }
        // The request is enqueued from a new thread, and OkHttp then runs the callbacks on its own
        // worker thread. A successful copy leads to message 3 through loadMediaList, and a failed
        // call sends it directly.
        new Thread(new Runnable() {//发送相应的HTTP请求
            @Override
            public void run() {
                try {
                    okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                    // Fetches the database file from the device URL that DeviceUrls.getSunxiDbUrl
                    // returns.
                    okhttp3.Request request = new okhttp3.Request.Builder().url(DeviceUrls.getSunxiDbUrl()).build();
                    okhttp3.Call call = client.newCall(request);
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(@org.jetbrains.annotations.NotNull okhttp3.Call call, @org.jetbrains.annotations.NotNull IOException e) {
                            // On failure message 3 closes the loading dialog and shows the empty
                            // list, as after a failed query.
                            Log.e("V536", "download db file sunx.db fail.");
                            filteredList = new ArrayList<>();
                            handler.sendEmptyMessage(3);
                        }

                        @Override
                        public void onResponse(@org.jetbrains.annotations.NotNull okhttp3.Call call, @org.jetbrains.annotations.NotNull okhttp3.Response response) throws IOException {
                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            String dbAddress = dirPath + "sunxi.db";
                            // The file is overwritten in full each time and then opened as the
                            // SQLite database. loadMediaList only starts after the copy loop and
                            // flush have finished.
                            try {
                                is = response.body().byteStream();
                                response.body().contentLength();
                                File file = new File(dbAddress);
                                fos = new FileOutputStream(file);
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                }
                                fos.flush();
                                // 下载完成
                                if (DatabaseManager.db == null){
                                    database = DatabaseManager.getDatabase(getContext());//初始化sqlite
                                }else {
                                    database = DatabaseManager.db;//已经存在数据库，则使用单例保存
                                }
                                loadMediaList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Both streams are closed here whether the copy and query
                                // succeeded or threw.
                                if (is != null)
                                    is.close();
                                if (fos != null)
                                    fos.close();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /***
     * 初始化控件
     */
    private void initViews() {
        // Must run after rootView is inflated, and onCreateView calls it. Each group becomes one
        // RecyclerView row, and emptyLayout is registered as the empty view.
        recyclerView = rootView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dateAdapter = new DateGroupAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(dateAdapter);
        emptyLayout = rootView.findViewById(R.id.no_assets);
        recyclerView.setEmptyView(emptyLayout);
        deleteText = rootView.findViewById(R.id.tVdel);
        downloadText = rootView.findViewById(R.id.tVdown);
        editLayout = rootView.findViewById(R.id.lin_edit);
        emptyLayout.setTag(mediaType);

        //下载
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds selectedList from the checked records and unchecks them in the same
                // pass, so the grid redraws with no ticks after edit mode ends.
                selectedList.clear();
                for (FileGroup group : groups) {
                    for (FileRecord record : group.getFiles()) {
                        if (record.isSelected()) {
                            selectedList.add(record);
                            record.setSelected(false);
                        }
                    }
                }
                // startDownload returns at once for an empty selection, yet the screen below still
                // leaves edit mode and opens the download list.
                startDownload(selectedList);
                editMode = 0;
                dateAdapter.notifyDataSetChanged();
                selectedCount = 0;
                editLayout.setVisibility(View.GONE);
                // Code 2 is sent once both the download and the delete paths have left edit mode.
                actionListener.sendUiMessage(2);
                //跳转到下载页面
                startActivity(new Intent(getContext(), DownListActivity.class));

            }
        });

        //删除
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created once and then reused. Each delete click sets a new confirm
                // listener on it.
                if (confirmDialog == null) {
                    confirmDialog = new TitledConfirmDialog(getContext(), R.style.confirm_dialog);
                }

                confirmDialog.show();
                confirmDialog.setContent(getResources().getString(R.string.delete_msg));
                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selected records are removed from the shown groups at once, without
                        // waiting for the device's reply. The Iterator is used because each list
                        // changes while it is being walked.
                        for (FileGroup group : groups) {
                            Iterator<FileRecord> iterator = group.getFiles().iterator();
                            while (iterator.hasNext()) {
                                FileRecord record = iterator.next();
                                if ((record.isSelected())) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Each request is a POST with an empty text body to
                                                // the URL that DeviceUrls.buildSetStrUrl builds from
                                                // the record's device path. execute blocks only this
                                                // per-record worker thread, and the reply is just
                                                // logged.
                                                okhttp3.RequestBody body = okhttp3.RequestBody.create("", okhttp3.MediaType.parse("text/plain; charset=utf-8"));
                                                okhttp3.Request request = new okhttp3.Request.Builder().url(DeviceUrls.buildSetStrUrl(record.getPath())).post(body).build();
                                                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
                                                okhttp3.Response response = client.newCall(request).execute();
                                                if (response.isSuccessful()) {
                                                    JSONObject jsonObj = new JSONObject(response.body().string());
                                                    Log.e("V536", "send http api cmd[delete file] result json data is " + jsonObj);
                                                } else {
                                                    Log.e("V536", "send http api cmd[delete file] result fail");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).start();
                                    iterator.remove();
                                }
                            }
                        }
                        // Leaves edit mode the same way the download button does. selectedCount
                        // returns to 0 because no checked records remain in the groups.
                        editMode = 0;
                        dateAdapter.notifyDataSetChanged();
                        selectedCount = 0;
                        editLayout.setVisibility(View.GONE);
                        actionListener.sendUiMessage(2);
                        confirmDialog.dismiss();
                    }
                });
            }
        });
    }

    /***
     * sqlite遍历获取视频/照片地址
     */
    public void loadMediaList() {
        Log.e("V536", "download db file sunx.db success.");
        // Runs on the OkHttp callback thread once the copy has finished. Every MediaFile row
        // becomes an unselected FileRecord with its file path, time, size and type.
        allMedia.clear();
        try {
            // Reads the static database field, so downloadDatabase must have set it first.
            Cursor cursor = database.rawQuery("select * from MediaFile", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FileRecord fileRecord = new FileRecord();
                    String path = cursor.getString(cursor.getColumnIndex("file")); //录像路径
                    long time = cursor.getLong(cursor.getColumnIndex("time")); //录像时间
                    int size = cursor.getInt(cursor.getColumnIndex("size")); //录像大小
                    String type = cursor.getString(cursor.getColumnIndex("type")); //录像类型
                    fileRecord.setPath(path);
                    fileRecord.setTime(time);
                    fileRecord.setFileSize(size);
                    fileRecord.setType(type);
                    fileRecord.setSelected(false);
                    allMedia.add(fileRecord);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block always closes the database through DatabaseManager and posts
            // message 3, so the loading dialog is dismissed even when the query throws. In that
            // case only the rows read before the failure are shown.
            if (database != null) {
                DatabaseManager.closeDatabase();
            }
            filteredList = new ArrayList<>();
            // Keeps the rows whose type listedUnder accepts for this tab, and allMedia still holds
            // every row.
            for (int i = 0; i < allMedia.size(); i++) {//过滤出需要显示的数据
                if (listedUnder(allMedia.get(i).getType(), mediaType)) {
                    filteredList.add(allMedia.get(i));
                }
            }
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }
    }

    /**
     * The video_A tab also shows videoA_PARK and video_timelapse records. Every other tab shows
     * only records whose type equals its own exactly. The local album's tabs list the same way.
     */
    static boolean listedUnder(String type, String tab) {
        // For example, tab video_A with type videoA_PARK returns true, while tab photo_A with type
        // video_A returns false because the types differ. Neither argument may be null, since
        // equals is called on both.
        if (tab.equals("video_A")) {
            return type.equals("video_A") || type.equals("videoA_PARK") || type.equals("video_timelapse");
        }
        return type.equals(tab);
    }

    /**
     * Total of all records across the current groups, checked or not, which serves as the
     * full-selection target.
     */
    public int countAllItems() {
        int count = 0;
        for (FileGroup group : groups) {
            count += group.getFiles().size();
        }
        return count;
    }

    public void dismissLoading() {
        LoadingDialogHelper.dismiss(loadingDialog);
    }

    public void showLoading(String msg) {
        // Any dialog already shown is closed first, so loadingDialog only ever refers to the
        // latest one.
        LoadingDialogHelper.dismiss(loadingDialog);
        loadingDialog = LoadingDialogHelper.show(getContext(), msg);
    }

    public void sendMessage(int what) {
        // Lets other code request the 101 to 105 edit actions. They run on the handler's thread in
        // the order they are sent.
        Message message = handler.obtainMessage();//获取一个Message
        message.what = what;
        handler.sendMessage(message);//发送消息
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the grid adapter's Glide loads and toasts.
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against a
        // container.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_common_new, null);
        // Created once per instance with the application context, and used to find downloaded
        // copies when a video is tapped.
        if (null == mediaDao) {
            mediaDao = new DownloadDao(BaseApplication.getAppContext());
        }
        initViews();
        return rootView;
    }

    /**
     * Left empty. Within this class the list is only fetched when message 102 calls
     * downloadDatabase.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Holds the views of one grid cell. getView stores it in the cell's tag so that a reused cell
     * skips the view lookups.
     */
    class MediaItemHolder extends RecyclerView.ViewHolder {
        private TextView timeText, sizeText;
        private CheckBox checkBox;
        private ImageView thumbImage;

        public MediaItemHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.media_time);
            sizeText = view.findViewById(R.id.media_size);
            checkBox = view.findViewById(R.id.checkbox);
            thumbImage = view.findViewById(R.id.media_imager);
        }
    }

    /**
     * One date section: a title and a grid of that day's files.
     */
    class DateGroupHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        MyGridView gridView;

        public DateGroupHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.txt);
            gridView = view.findViewById(R.id.gridview);
        }
    }

    private class DateGroupAdapter extends RecyclerView.Adapter<DateGroupHolder> {

        @Override
        public void onBindViewHolder(DateGroupHolder holder, int position) {
            // The group name is parsed as yyyy-MM-dd so that today and yesterday show words
            // instead of the date.
            long createDate = DateUtils.parseDateToMillis(groups.get(position).getName(), "yyyy-MM-dd");
            if (DateUtils.isToday(createDate)) {
                holder.titleText.setText(getResources().getString(R.string.today));
            } else if (DateUtils.isYesterday(createDate)) {
                holder.titleText.setText(getResources().getString(R.string.yesterday));
            } else {
                holder.titleText.setText(groups.get(position).getName());
            }

            // A new grid adapter is built on every bind and tied to this row's index in groups, so
            // it always reads the current list.
            BaseAdapter adapter = new MediaGridAdapter(position);
            holder.gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        @Override
        public DateGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_grid_media, parent, false);
            return new DateGroupHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView only reuses a row holder for
            // the same position.
            return position;
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }

    class MediaGridAdapter extends BaseAdapter {
        /**
         * Index of this grid's group in groups. It is fixed for the adapter's life, and every row
         * bind replaces the adapter.
         */
        int groupIndex = -1;

        public MediaGridAdapter(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        private String getUrl(int position) {
            // Photos load the full image. Any other type loads the path after
            // MediaUtils.removeExtension with _ths.jpg appended, and both come from port 8082 on
            // DeviceUrls.HOST.
            if (groups.get(groupIndex).getFiles().get(position).getType().equals("photo_A")) {
                return "http://" + DeviceUrls.HOST + ":8082" + groups.get(groupIndex).getFiles().get(position).getPath();
            }
            return "http://" + DeviceUrls.HOST + ":8082" + MediaUtils.removeExtension(groups.get(groupIndex).getFiles().get(position).getPath()) + "_ths.jpg";
        }

        @Override
        public int getCount() {
            return groups.get(groupIndex).getFiles().size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(groupIndex).getFiles().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MediaItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.media_item_new, parent, false);
                holder = new MediaItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MediaItemHolder) convertView.getTag();
            }

            // detach the recycled view's listener so it does not update the previous item
            holder.checkBox.setOnCheckedChangeListener(null);
            // The saved state is applied while no listener is attached, so binding never changes
            // selectedCount.
            holder.checkBox.setChecked(groups.get(groupIndex).getFiles().get(position).isSelected());
            holder.sizeText.setText(MediaUtils.formatFileSize(groups.get(groupIndex).getFiles().get(position).getFileSize()));
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                    // Writes the flag back to the shared FileRecord, which the download and delete
                    // buttons read later.
                    groups.get(groupIndex).getFiles().get(position).setSelected(isCheck);
                    if (isCheck) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    // countAllItems returns the total number of files in all groups. So message 4
                    // is sent when every file is checked, and message 3 when the count is exactly
                    // one short of that. For example, with 5 files, checking the fifth sends 4 and
                    // then unchecking any one sends 3.
                    if (selectedCount == countAllItems()) {
                        actionListener.sendUiMessage(4);
                    } else if (selectedCount == (countAllItems() - 1)) {
                        actionListener.sendUiMessage(3);
                    }
                }
            });
            // Check boxes are shown only in edit mode, but their checked state is set either way.
            if (editMode == 0) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            // Loads with the context stored in onCreate and shows img_default until the image
            // arrives.
            Glide.with(context)
                    .setDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions()
                            .placeholder(R.drawable.img_default)
                            .dontAnimate())
                    .load(getUrl(position)) // 图片的地址和控件
                    .into(holder.thumbImage);
            // Final copy so the click listener can reach this cell's holder.
            MediaItemHolder finalHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {// item的单击事件
                @Override
                public void onClick(View v) {
                    // Edit bar visibility, not editMode, decides whether a tap opens the item or
                    // toggles its box.
                    if (editLayout.getVisibility() == View.GONE) {
                        FileRecord record = groups.get(groupIndex).getFiles().get(position);
                        String videoUrl;
                        // Photos open in the viewer straight from the device URL, without checking
                        // the download list.
                        if (record.getType().equals("photo_A")) {
                            videoUrl = "http://" + DeviceUrls.HOST + ":8082" + record.getPath();
                            startActivity(new Intent(getContext(), ShowMediaPhotoActivity.class).putExtra("videaPath", videoUrl));
                        } else {
                            // Videos are matched to the download list by device path. The entry's
                            // local path holds the file to play.
                            List<FileRecord> list = mediaDao.listByUrl(record.getPath());
                            if (list.size() == 0) {//不存在下载列表
                                Toast.makeText(context, context.getResources().getString(R.string.not_downloaded), Toast.LENGTH_LONG).show();
                                startActivity(new Intent(getContext(), VideoPlayerActivity.class)
                                        .putExtra("vpath", "http://" + DeviceUrls.HOST + ":8082" + record.getPath()));
                            } else if (!MediaUtils.fileExists(list.get(0).getLocalPath())) {//存在下载列表，但本地文件已不存在
                                Toast.makeText(context, context.getResources().getString(R.string.not_downloaded), Toast.LENGTH_LONG).show();
                                // The stale entry is removed from the download list, matched by
                                // its device path, and the video then plays from the device.
                                mediaDao.deleteByUrl(list.get(0).getPath());
                                startActivity(new Intent(getContext(), VideoPlayerActivity.class)
                                        .putExtra("vpath", "http://" + DeviceUrls.HOST + ":8082" + record.getPath()));
                            } else {//已经下载了，则播放本地保存的地址
                                startActivity(new Intent(getContext(), VideoPlayerActivity.class)
                                        .putExtra("vpath", list.get(0).getLocalPath()));
                            }
                        }
                    } else {
                        // Toggling the box fires its listener above, so a tap updates the record
                        // and selectedCount just as a box click would.
                        finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());//将单机事件传递给checkbox
                    }
                }
            });
            return convertView;
        }
    }

    //数据下载方法
    private void startDownload(ArrayList<FileRecord> selectedList) {
        // An empty selection returns before anything starts. If the service is already running,
        // the records go straight to it. Otherwise it is bound, and onServiceConnected passes
        // selectedList once the connection is up.
        if (selectedList.size() <= 0) return;
        if (DownloadServise.running) {
            //启动任务
            DownloadServise.resumeAll(selectedList);
        } else {
            //启动服务
            Intent intent = new Intent(getContext(), DownloadServise.class);
            // BIND_AUTO_CREATE creates the service if it is not yet running.
            getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private boolean serviceBound;//服务是否绑定
    private DownloadServise downloadService = null;

    private ServiceConnection serviceConnection = new ServiceConnection() {//绑定服务
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            DownloadServise.DownloadBinder binder = (DownloadServise.DownloadBinder) service;
            // The service instance is stored, though downloads are started through the static
            // resumeAll.
            downloadService = binder.getService(); //获取service
            //启动任务
            DownloadServise.resumeAll(selectedList);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            Log.i("Mira", "ActivityA - onServiceDisconnected");
        }
    };
}
