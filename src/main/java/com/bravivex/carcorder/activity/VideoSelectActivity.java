/*
 * Lists video records from DownloadDao and returns the one the user taps to the caller as the
 * "data" extra with RESULT_OK. onCreate creates the DAO, loads and sorts the records into the
 * videos list, then builds the RecyclerView. The adapter reads that list directly, so loading has
 * to come first. The recycler is given an empty view for when the list has no rows, and the back
 * button finishes without a result.
 */
package com.bravivex.carcorder.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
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
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.media.FileRecord;
import com.bravivex.carcorder.widget.DividerItemDecoration;
import com.bravivex.carcorder.widget.RecyclerViewEmptySupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoSelectActivity extends BaseActivity implements View.OnClickListener {
    private VideoListAdapter adapter;

    private DownloadDao repository;

    private RecyclerViewEmptySupport recyclerView;
    private LinearLayout emptyView;

    // 视频列表数据
    private List<FileRecord> videos = new ArrayList<>();

    private int selectedPosition = 0;

    // 标题栏
    private TextView titleView;
    private ImageView backButton;
    private TextView editButton;

    /**
     * Replaces the list with the DAO's records in reverse order, then sorts by status.
     * Collections.sort is stable, so equal statuses keep the reversed order: A(1), B(3), C(1)
     * becomes C, A, B.
     */
    private void loadVideos() {
        // Empties the old list before the field is pointed at the new one returned by the DAO.
        videos.clear();
        Collections.reverse(videos = repository.listByStatusExcludingType(2, "photo_A"));
        // 根据status排序
        Collections.sort(videos, new Comparator<FileRecord>() {
            @Override
            public int compare(FileRecord fileRecord, FileRecord o1) {
                // Ascending by status. For example, statuses 1 and 3 give -2, so 1 comes first.
                return fileRecord.getStatus() - o1.getStatus();
            }
        });
    }

    private void initViews() {


        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.choose_video));
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editButton = (TextView) findViewById(R.id.tv_edit) ;
        editButton.setVisibility(View.GONE);

        emptyView = (LinearLayout) findViewById(R.id.no_assets);

        // The adapter created below reads the videos field, which loadVideos has already filled.
        recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.recycle_view);
        // Layout Managers:
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Item decorations:
        recyclerView.addItemDecoration(
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,
                        1, getResources().getColor(R.color.divider)));

        // Set empty view
        recyclerView.setEmptyView(emptyView);

        adapter = new VideoListAdapter();
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    /**
     * Inner class, so it reads the activity's videos list and calls setResult and finish on the
     * activity; there is only one row type.
     */
    private class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return videos.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.down_item, parent, false);
            return new VideoViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final VideoViewHolder mholder = (VideoViewHolder) holder;
            final FileRecord record = videos.get(position);

            // The name comes from the record's path, while the time, size and thumbnail come from
            // its local path.
            mholder.nameText.setText(MediaUtils.getFileName(record.getPath()));

            // Only name, time, size and thumbnail are shown in this row; the title, progress bar
            // and status views are hidden for selection.
            mholder.speedText.setVisibility(View.VISIBLE);
            mholder.titleText.setVisibility(View.GONE);
            mholder.timeText.setVisibility(View.VISIBLE);
            mholder.seekBar.setVisibility(View.GONE);
            mholder.statusText.setVisibility(View.GONE);
            mholder.statusIcon.setVisibility(View.GONE);

            // A time of 0 means the time is read from the local file. Any other value is formatted
            // as a Unix time.
            if(record.getTime() == 0) {
                File file = new File(record.getLocalPath());
                mholder.timeText.setText(MediaUtils.formatFileTime(file));
            }else {
                mholder.timeText.setText(MediaUtils.formatUnixTime(""+ record.getTime()));
            }
            // A size of 0 means the size is the length of the local file. Any other value is
            // formatted as a size in bytes.
            if(record.getFileSize() == 0) {
                File file = new File(record.getLocalPath());
                mholder.speedText.setText(MediaUtils.formatFileSize(file.length()));
            }else {
                mholder.speedText.setText(MediaUtils.formatFileSize(record.getFileSize()));
            }
            // frame takes microseconds, so the thumbnail is the frame one second into the local
            // video, center-cropped, with a placeholder until it loads.
            Glide.with(VideoSelectActivity.this)
                    .setDefaultRequestOptions(new RequestOptions().frame(1000000L).centerCrop().placeholder(R.mipmap.down_item_bg))
                    .load(record.getLocalPath()).into(mholder.thumbnail);

            // 不允许拖动
            mholder.seekBar.setEnabled(false);

            // Rows are recycled, so the checkbox is reset on each bind rather than keeping a state
            // from an earlier row.
            mholder.checkBox.setChecked(false);
            mholder.checkBox.setVisibility(View.GONE);

            // A tap ends the screen with the bound record as the result; putExtra needs FileRecord
            // to be Serializable or Parcelable.
            mholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent result = new Intent();
                    result.putExtra("data", record);
                    setResult(RESULT_OK, result);
                    finish();
                }
            });
        }

        /**
         * Looks up each row's views once when the holder is created, so binding does not search
         * the layout again.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView statusIcon;

            TextView nameText;
            TextView titleText;
            TextView timeText;
            TextView speedText;
            CheckBox checkBox;
            SeekBar seekBar;
            TextView statusText;

            public VideoViewHolder(View rootView) {
                super(rootView);
                thumbnail = (ImageView) rootView.findViewById(R.id.media_imager);

                statusIcon = (ImageView) rootView.findViewById(R.id.down_status);
                nameText = (TextView) rootView.findViewById(R.id.name);
                titleText = (TextView) rootView.findViewById(R.id.tv_name);
                timeText = (TextView) rootView.findViewById(R.id.time);
                speedText = (TextView) rootView.findViewById(R.id.speed);
                checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
                seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
                statusText = (TextView) rootView.findViewById(R.id.status);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back icon registers this listener, so a click on it finishes without setting a
        // result.
        if (view.getId() == R.id.iv_back) {
            finish();
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downlist);

        Window window = getWindow();
        // A white status bar from API 21, with dark icons from API 23 so they stay visible on
        // white.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The DAO is created only once; it must exist before loadVideos queries it.
        if(repository == null) {
            repository = new DownloadDao(this);
        }
        loadVideos();

        initViews();
    }
}
