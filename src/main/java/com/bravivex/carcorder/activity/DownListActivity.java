/*
 * Shows the download records stored in the DAO and lets the user open finished files, pause,
 * resume or retry downloads, and delete selected or all rows. loadDownloads fills downloadList,
 * and the inner adapter reads that list by position for every row, so onCreate calls it before
 * initViews. Progress reaches onProgress and is posted to the handler, which finds the row's
 * current holder through holderMap, keyed by remote path, and updates only that row. Edit mode,
 * checkedCount and each record's selected flag are shared between the row checkboxes and the two
 * delete handlers. On destroy, each row still downloading is paused and saved as paused in the
 * DAO.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.PRDownloader;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DownloadServise;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.media.FileRecord;
import com.bravivex.carcorder.widget.DividerItemDecoration;
import com.bravivex.carcorder.widget.RecyclerViewEmptySupport;
import com.bravivex.carcorder.widget.TitledConfirmDialog;
import com.bravivex.carcorder.Utils.DeviceUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Lists downloaded and in-progress files from the DAO. Each record's status is 0 downloading,
 * 1 paused, 2 done or 3 failed. getPath is the remote path and the row key, getLocalPath the
 * local file, and getDownloadId the id passed to PRDownloader.
 */
public class DownListActivity extends BaseActivity implements View.OnClickListener, DownloadServise.DownloadCallback {

    private ImageView backButton;
    private TextView editButton;
    private RecyclerViewEmptySupport recyclerView;
    private LinearLayout emptyView;
    private DownloadAdapter adapter;
    /**
     * Backs the adapter by position. loadDownloads replaces it with the DAO's list, and the delete
     * handlers remove rows from it in place.
     */
    private List<FileRecord> downloadList = new ArrayList<>();
    private LinearLayout editLayout; // 编辑模式时的底部编辑框
    private List<FileRecord> unusedList;
    private boolean editMode = false; // 是否进入编辑模式
    /**
     * Raised or lowered by each checkbox change, and reset to 0 when edit mode starts or a delete
     * runs.
     */
    private int checkedCount = 0; // 编辑模式时选中的个数
    private TextView deleteButton;
    private TextView deleteAllButton;

    /**
     * Maps a record's remote path to the view holder that last bound it, so a progress message can
     * update one row without rebinding the list. onBindViewHolder keeps it current, and both
     * delete handlers clear it before the list changes.
     */
    private HashMap<String, DownloadAdapter.DownloadViewHolder> holderMap = new HashMap<>();
    /**
     * Created with the activity, so handleMessage runs on the main thread. Message 1 refreshes the
     * whole list. Message 2 carries a percentage in arg1 and the FileRecord in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    FileRecord record = (FileRecord) msg.obj;
                    // The lookup is by path, not position, because sorting and deletes move rows.
                    // A path with no bound holder is skipped.
                    DownloadAdapter.DownloadViewHolder holder = holderMap.get(record.getPath());
                    if (holder != null) {
                        holder.progressBar.setProgress(msg.arg1);
                        // 100 means finished, so the row switches to the completed layout in
                        // place. This matches the status 2 branch of onBindViewHolder, without its
                        // fallbacks for zero values.
                        if (msg.arg1 == 100) {
                            holder.titleText.setText(MediaUtils.getFileName(record.getPath()));
                            holder.speedText.setVisibility(View.VISIBLE);
                            holder.subtitleText.setVisibility(View.GONE);
                            holder.timeText.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.statusText.setVisibility(View.GONE);
                            holder.timeText.setText(MediaUtils.formatUnixTime(record.getTime() + ""));
                            holder.speedText.setText(MediaUtils.formatFileSize(record.getFileSize()));
                            holder.statusIcon.setImageResource(R.mipmap.down_play);
                            // Every list entry with the same path is marked done, so a later
                            // rebind draws the completed layout. Only the in-memory records change
                            // here.
                            for (FileRecord downloadRecord : downloadList) {
                                if (downloadRecord.getPath().equals(record.getPath())) {
                                    downloadRecord.setStatus(2);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Binds downloadList by position. It picks one of four layouts from the record status and
     * attaches the row's click and checkbox listeners again on each bind, because holders are
     * reused for other records.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return downloadList.size();
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.down_item, parent, false);
            return new DownloadViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
            DownloadViewHolder holder = (DownloadViewHolder) holder1;
            FileRecord record = downloadList.get(position);
            // Status 2 shows name, time and size, and loads the preview from the local file. The
            // other statuses show a progress bar and load the preview from buildImageUrl.
            if (record.getStatus() == 2) { // 下载完成
                holder.titleText.setText(MediaUtils.getFileName(record.getPath()));
                holder.speedText.setVisibility(View.VISIBLE);
                holder.subtitleText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                holder.statusIcon.setImageResource(R.mipmap.down_play);
                // A time of 0 falls back to a time read from the local file.
                if (record.getTime() == 0) {
                    File file = new File(record.getLocalPath());
                    holder.timeText.setText(MediaUtils.formatFileTime(file));
                } else {
                    holder.timeText.setText(MediaUtils.formatUnixTime(record.getTime() + ""));
                }
                holder.speedText.setText(MediaUtils.formatFileSize(record.getFileSize()));
                // A size of 0 falls back to the local file's length.
                if (record.getFileSize() == 0) {
                    File file = new File(record.getLocalPath());
                    holder.speedText.setText(MediaUtils.formatFileSize(file.length()));
                } else {
                    holder.speedText.setText(MediaUtils.formatFileSize(record.getFileSize()));
                }
                // frame(1000000L) asks Glide for the video frame at 1,000,000 microseconds, which
                // is one second in. The placeholder shows until the image loads.
                Glide.with(DownListActivity.this).setDefaultRequestOptions(new RequestOptions().frame(1000000L).centerCrop().placeholder(R.mipmap.down_item_bg)).load(record.getLocalPath()).into(holder.mediaImage);
            } else if (record.getStatus() == 1) { // 暂停
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(getResources().getString(R.string.paused));
                holder.statusIcon.setImageResource(R.mipmap.down_pouse);

                holder.titleText.setText(getResources().getString(R.string.downloading));
                holder.speedText.setVisibility(View.GONE);
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(MediaUtils.getFileName(record.getPath()));
                // thumbnail(0.5f) first loads the same image at half size, so something appears
                // before the full image arrives.
                Glide.with(DownListActivity.this).setDefaultRequestOptions(new RequestOptions().frame(1000000L).centerCrop().placeholder(R.mipmap.down_item_bg)).load(buildImageUrl(record)).thumbnail(0.5f).into(holder.mediaImage);
            } else if (record.getStatus() == 3) { // 下载失败
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(getResources().getString(R.string.download_failed));
                holder.statusIcon.setImageResource(R.mipmap.down_fail);

                holder.titleText.setText(getResources().getString(R.string.downloading));
                holder.speedText.setVisibility(View.GONE);
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(MediaUtils.getFileName(record.getPath()));
                Glide.with(DownListActivity.this).setDefaultRequestOptions(new RequestOptions().frame(1000000L).centerCrop().placeholder(R.mipmap.down_item_bg)).load(buildImageUrl(record)).thumbnail(0.5f).into(holder.mediaImage);
            } else { // 正在下载
                holder.statusText.setVisibility(View.GONE);
                holder.statusIcon.setImageResource(R.mipmap.downing);

                holder.titleText.setText(getResources().getString(R.string.downloading));
                holder.speedText.setVisibility(View.GONE);
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(MediaUtils.getFileName(record.getPath()));
                Glide.with(DownListActivity.this).setDefaultRequestOptions(new RequestOptions().frame(1000000L).centerCrop().placeholder(R.mipmap.down_item_bg)).load(buildImageUrl(record)).thumbnail(0.5f).into(holder.mediaImage);
            }
            // Disabling the SeekBar keeps it display-only, so the user cannot drag the progress.
            holder.progressBar.setEnabled(false);
            // A path maps to whichever holder bound it most recently, and a reused holder no longer
            // takes the progress of the record it showed before.
            holderMap.values().remove(holder);
            holderMap.put(record.getPath(), holder);
            // detach the reused row's listener so it does not count the previous row
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(false);
            if (editMode) { // 编辑模式，显示选择框，否则隐藏
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // 点击选中按钮切换状态
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    }
                }
            });
            // 选中按钮监听器
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkedCount++;
                    } else {
                        checkedCount--;
                    }
                    record.setSelected(isChecked);
                    if (checkedCount != 0) {
                        deleteButton.setText(getResources().getString(R.string.file_opt_delete)
                                + "(" + checkedCount + ")");
                    } else {
                        deleteButton.setText(getResources().getString(R.string.file_opt_delete));
                    }
                }
            });

            // 点击播放视频或暂停/继续下载
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (record.getStatus() == 2 && !editMode) { // 下载完成
                        // The DAO row's type decides between photo and video. The extra keys
                        // must match what each viewer reads.
                        if (downloadDao.findByUrl(record.getPath()).getType().equals("photo_A")) {
                            startActivity(new Intent(DownListActivity.this, ShowMediaPhotoActivity.class).putExtra("videaPath", record.getLocalPath()));
                        } else {
                            startActivity(new Intent(DownListActivity.this, VideoPlayerActivity.class).putExtra("vpath", record.getLocalPath()));
                        }
                    } else if (editMode) { // 编辑模式，切换选择状态
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                    } else if (record.getStatus() == 0 && !editMode) { // 正在下载，暂停
                        // The record's download id is the downloader id. The new status is written
                        // to the DAO by URL so the next load shows the row as paused.
                        PRDownloader.pause((int) record.getDownloadId());
                        record.setStatus(1);
                        holder.statusIcon.setImageResource(R.mipmap.down_pouse);
                        downloadDao.updateStatusByUrl(1, record.getPath());
                        holder.statusText.setText(getResources().getString(R.string.paused));
                        holder.statusText.setVisibility(View.VISIBLE);
                    } else if (record.getStatus() == 1 && !editMode) { // 暂停，继续
                        // A paused row resumes through DownloadServise.resumeDownload. A failed
                        // row (below) is resumed by id through PRDownloader directly. Both write
                        // status 0 to the record and to the DAO.
                        DownloadServise.resumeDownload(record);
                        record.setStatus(0);
                        holder.statusIcon.setImageResource(R.mipmap.downing);
                        downloadDao.updateStatusByUrl(0, record.getPath());
                        holder.statusText.setVisibility(View.GONE);
                    } else if (record.getStatus() == 3 && !editMode) { // 下载失败
                        PRDownloader.resume((int) record.getDownloadId());
                        record.setStatus(0);
                        holder.statusIcon.setImageResource(R.mipmap.downing);
                        downloadDao.updateStatusByUrl(0, record.getPath());
                        holder.statusText.setVisibility(View.GONE);
                    }
                }
            });

        }

        /**
         * Caches the row's views once per inflated item. progressBar is a SeekBar used only to
         * show progress.
         */
        class DownloadViewHolder extends RecyclerView.ViewHolder {
            ImageView mediaImage;
            ImageView statusIcon;
            TextView timeText;
            TextView titleText;
            TextView subtitleText;
            TextView speedText;
            CheckBox checkBox;
            SeekBar progressBar;
            TextView statusText;

            public DownloadViewHolder(View itemView) {
                super(itemView);
                mediaImage = itemView.findViewById(R.id.media_imager);
                statusIcon = itemView.findViewById(R.id.down_status);
                titleText = itemView.findViewById(R.id.name);
                subtitleText = itemView.findViewById(R.id.tv_name);
                timeText = itemView.findViewById(R.id.time);
                speedText = itemView.findViewById(R.id.speed);
                checkBox = itemView.findViewById(R.id.checkbox);
                progressBar = itemView.findViewById(R.id.seekbar);
                statusText = itemView.findViewById(R.id.status);
            }
        }
    }

    /**
     * Created on the first delete and then reused. Its confirm listener is replaced on every
     * delete click, so it runs whichever action was chosen last.
     */
    private TitledConfirmDialog confirmDialog;
    private DownloadDao downloadDao;

    /**
     * Replaces downloadList with every DAO record, asks the service to resume, then reverses the
     * list and sorts it by status. Collections.sort is stable, so rows with the same status keep
     * their reversed DAO order. For example, DAO order A(2), B(0), C(2) reverses to C, B, A and
     * sorts to B, C, A.
     */
    private void loadDownloads() {
        downloadList.clear();
        downloadList = downloadDao.listAll();
        DownloadServise.resumeAll(this);
        Collections.reverse(downloadList);
        Collections.sort(downloadList, new Comparator<FileRecord>() {
            @Override
            public int compare(FileRecord o1, FileRecord o2) {
                // Ascending status puts downloading rows (0) first and failed rows (3) last.
                return o1.getStatus() - o2.getStatus();
            }
        });
    }

    /**
     * Looks up the views and attaches the adapter, with an empty view for when there are no rows.
     * It must run after loadDownloads, because it hides the edit button when the loaded list is
     * empty.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);
        emptyView = findViewById(R.id.no_assets);
        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1,
                getResources().getColor(R.color.divider)));
        recyclerView.setEmptyView(emptyView);
        adapter = new DownloadAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        editLayout = findViewById(R.id.lin_edit);
        deleteButton = findViewById(R.id.del);
        deleteAllButton = findViewById(R.id.del_all);
        deleteAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        if (downloadList.size() == 0) {
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the back, edit, delete-selected and delete-all buttons. Both delete paths act only
     * after the user confirms in the shared dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 关闭
                finish();
                break;
            case R.id.tv_edit: // 编辑
                // The mode is read from the button's current label rather than from editMode, so
                // the label and the flag must always change together.
                if (editButton.getText().toString().equals(getResources().getString(R.string.edit_m))) {
                    // Edit mode starts with nothing selected, as the camera's file lists do.
                    for (FileRecord record : downloadList) {
                        record.setSelected(false);
                    }
                    checkedCount = 0;
                    deleteButton.setText(getResources().getString(R.string.file_opt_delete));
                    editLayout.setVisibility(View.VISIBLE);
                    editButton.setText(getResources().getString(R.string.cancel_msg));
                    editMode = true;
                    adapter.notifyDataSetChanged();
                } else {
                    editLayout.setVisibility(View.GONE);
                    editButton.setText(getResources().getString(R.string.edit_m));
                    editMode = false;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.del: // 删除
                if (confirmDialog == null) {
                    confirmDialog = new TitledConfirmDialog(this, R.style.confirm_dialog);
                }
                // The content and listener are set after show(), on the same dialog instance each
                // time.
                confirmDialog.show();
                confirmDialog.setContent(getResources().getString(R.string.delete_msg));
                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting ends edit mode and resets the count and its label, since the
                        // selected rows are about to go.
                        checkedCount = 0;
                        deleteButton.setText(getResources().getString(R.string.file_opt_delete));
                        editLayout.setVisibility(View.GONE);
                        editButton.setText(getResources().getString(R.string.edit_m));
                        editMode = false;
                        // The iterator lets rows be removed from downloadList while walking it.
                        // Removing inside a for-each loop would throw
                        // ConcurrentModificationException.
                        Iterator<FileRecord> iterator = downloadList.iterator();
                        // Holders are about to show different rows. notifyDataSetChanged below
                        // rebinds them, which refills the map.
                        holderMap.clear();
                        while (iterator.hasNext()) {
                            FileRecord record = iterator.next();
                            if (record.isSelected()) {
                                // A row still downloading is cancelled in the downloader and
                                // deleted by download id. Any exception there is printed, and the
                                // row still leaves the list. Other rows have their local path
                                // passed to deleteEmptyDirectory and are deleted by URL.
                                if (record.getStatus() == 0) {
                                    FileRecord downloadUrlInfo = downloadDao.findByUrl(record.getPath());
                                    try {
                                        PRDownloader.cancel((int) downloadUrlInfo.getDownloadId());
                                        downloadDao.deleteByDownId(downloadUrlInfo.getDownloadId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    MediaUtils.deleteEmptyDirectory(downloadDao.findByUrl(record.getPath()).getLocalPath());
                                    downloadDao.deleteByUrl(record.getPath());
                                }
                                iterator.remove();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        confirmDialog.dismiss();
                    }
                });
                break;
            // Works like delete-selected but ignores selection and removes every row. For rows
            // that are not downloading, every DAO record sharing the URL has its local path passed
            // to deleteEmptyDirectory.
            case R.id.del_all: // 全删
                if (confirmDialog == null) {
                    confirmDialog = new TitledConfirmDialog(this, R.style.confirm_dialog);
                }
                confirmDialog.show();
                confirmDialog.setContent(getResources().getString(R.string.delete_all_msg));
                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkedCount = 0;
                        deleteButton.setText(getResources().getString(R.string.file_opt_delete));
                        editLayout.setVisibility(View.GONE);
                        editButton.setText(getResources().getString(R.string.edit_m));
                        editMode = false;
                        holderMap.clear();
                        for (Iterator<FileRecord> iterator = downloadList.iterator(); iterator.hasNext(); ) {
                            FileRecord record = iterator.next();
                            if (record.getStatus() == 0) {
                                FileRecord downloadUrlInfo = downloadDao.findByUrl(record.getPath());
                                PRDownloader.cancel((int) downloadUrlInfo.getDownloadId());
                                downloadDao.deleteByDownId(downloadUrlInfo.getDownloadId());
                            } else {
                                List<FileRecord> urlRecords = downloadDao.listByUrl(record.getPath());
                                for (int j = 0; j < urlRecords.size(); j++) {
                                    MediaUtils.deleteEmptyDirectory(urlRecords.get(j).getLocalPath());
                                }
                                downloadDao.deleteByUrl(record.getPath());
                            }
                            iterator.remove();
                        }
                        adapter.notifyDataSetChanged();
                        confirmDialog.dismiss();
                    }
                });
                break;
        }

    }

    /**
     * Sets a white status bar with dark icons where the platform allows it. It binds to the
     * download service only when DownloadServise.running is false, then creates the DAO, loads the
     * records and builds the views, in that order.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downlist);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor needs API 21 and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, hence
        // the two version checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (!DownloadServise.running) {
            Intent intent = new Intent(this, DownloadServise.class);
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }

        if (downloadDao == null) {
            downloadDao = new DownloadDao(this);
        }
        loadDownloads();
        initViews();
    }

    private DownloadServise downloadService = null;
    private boolean serviceBound = false;

    /**
     * On connection, stores the service taken from the binder and sets serviceBound. On
     * disconnection, only the flag is cleared.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBound = true;
            DownloadServise.DownloadBinder binder = (DownloadServise.DownloadBinder) iBinder;
            downloadService = binder.getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            Log.i("Quill", "ActivityA - onServiceDisconnected");
        }
    };

    /**
     * Pauses the active downloads before the activity is torn down, while downloadList and
     * downloadDao are still available.
     */
    @Override
    public void onDestroy() {
        pauseAllDownloads();
        super.onDestroy();
    }


    /**
     * Each row with status 0 is paused by its downloader id and set to 1 both in memory and in the
     * DAO. The next loadDownloads then shows it as paused, and tapping it resumes it.
     */
    public void pauseAllDownloads() {
        for (FileRecord record : downloadList) {
            if (record.getStatus() == 0) {
                PRDownloader.pause((int) record.getDownloadId());
                record.setStatus(1);
                downloadDao.updateStatusByUrl(1, record.getPath());
            }
        }
    }


    /**
     * Wraps the progress in a message of type 2, with the percentage in arg1 and 0 in arg2, so all
     * view changes happen in handleMessage.
     */
    @Override
    public void onProgress(int progress, FileRecord downloadRecord) {
        handler.sendMessage(handler.obtainMessage(2, progress, 0, downloadRecord));
    }

    /**
     * A path that starts with "http" is used as it is. Otherwise the URL is built on the device
     * host at port 8082. A photo path is used as given, and any other path has
     * MediaUtils.removeExtension applied and "_ths.jpg" appended.
     */
    private String buildImageUrl(FileRecord record) {
        if (record.getPath().startsWith("http")) {
            return record.getPath();
        }
        if (record.getType().equals("photo_A")) {
            return "http://" + DeviceUrls.HOST + ":8082" + record.getPath();
        }
        return "http://" + DeviceUrls.HOST + ":8082" + MediaUtils.removeExtension(record.getPath()) + "_ths.jpg";
    }
}
