/*
 * Lists media files reported by the device for one media type in a two-column grid, with
 * thumbnails fetched from the device, and lets the user select entries to download or delete.
 * Message 102 on uiHandler shows a loading dialog and calls downloadDatabase, which fetches a
 * database file on an OkHttp worker thread, writes it under rootDir, and calls loadMediaList to
 * read its MediaFile table and keep the rows whose type equals mediaType. Message 3 then runs on
 * uiHandler's thread, reverses that list and gives it to the adapter, which reports empty (1) or
 * non-empty (0) to the listener. Message 101 toggles edit mode, where taps flip checkboxes and the
 * download and delete buttons act on the checked rows.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DatabaseManager;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.Utils.DownloadServise;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.DownListActivity;
import com.bravivex.carcorder.activity.ShowMediaPhotoActivity;
import com.bravivex.carcorder.activity.VideoPlayerActivity;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.media.FileRecord;
import com.bravivex.carcorder.widget.LazyFragment;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialogHelper;
import com.bravivex.carcorder.widget.RecyclerViewEmptySupport;
import com.bravivex.carcorder.widget.TitledConfirmDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MediaListFragment extends LazyFragment  {

    /**
     * Created on the first delete click and reused afterwards; each click sets a new confirm
     * listener on it.
     */
    private TitledConfirmDialog confirmDialog;
    private TextView downloadButton;
    private LinearLayout emptyView;
    private LoadingDialog loadingDialog;

    private LinearLayout editLayout;
    private TextView deleteButton;
    /**
     * Static, so every instance shares the last handle set in onResponse; loadMediaList closes the
     * database through DatabaseManager after each query.
     */
    private static SQLiteDatabase mediaDb;
    private Context context;
    private View rootView;
    /**
     * 0 hides the row checkboxes in onBindViewHolder and 1 shows them; message 101 toggles it, and
     * message 102, download and delete reset it to 0.
     */
    private int editMode = 0;
    private int selectionState = 0;
    /**
     * Holds every row from the last query before filtering by mediaType; loadMediaList clears it
     * and message 102 replaces it.
     */
    private List<FileRecord> allFiles = new ArrayList<>();
    /**
     * Written on the OkHttp worker thread, in onFailure or loadMediaList, and read on uiHandler's
     * thread when message 3 is handled.
     */
    private List<FileRecord> filteredFiles;

    private MediaAdapter adapter;


    private RecyclerViewEmptySupport recyclerView;
    private DownloadDao mediaDao ;
    /**
     * rootDir receives the downloaded sunxi.db; downloadDatabase creates all three directories
     * before each fetch.
     */
    public String rootDir = MediaUtils.getStoragePath(BaseApplication.getAppContext())+"/daxiang/";
    public String picDir = MediaUtils.getStoragePath(BaseApplication.getAppContext())+"/daxiang/pic/";
    public String videoDir = MediaUtils.getStoragePath(BaseApplication.getAppContext())+"/daxiang/video/";
/**
 * Filled by the download click and read later in onServiceConnected, which runs after bindService
 * returns, so the list must keep its contents until the service connects.
 */
private ArrayList<FileRecord> selectedFiles = new ArrayList<>();
    /**
     * Receives sendUiMessage(1) when the adapter gets an empty list and sendUiMessage(0)
     * otherwise.
     */
    private MediaTabFragment listener;
    private String mediaType;

    /**
     * mediaType is matched against each record's type to decide which rows this tab
     * shows. The listener receives the empty or non-empty signal.
     */
    public MediaListFragment(String mediaType, MediaTabFragment listener){
        this.mediaType = mediaType;
        this.listener = listener;
    }

    /**
     * Called from message 102 on uiHandler's thread. After creating the directories it starts a
     * thread that builds and enqueues the request and then ends. The response then leads either to
     * loadMediaList or to message 3 with an empty list.
     */
    private void downloadDatabase() {
        File outputDir = new File(rootDir);
        if (!outputDir.exists()) {
            outputDir.mkdirs(); // 递归创建
        }
        File outputDir1 = new File(picDir);
        if (!outputDir1.exists()) {
            outputDir1.mkdirs(); // 递归创建
        }
        File outputDir2 = new File(videoDir);
        if (!outputDir2.exists()) {
            outputDir2.mkdirs(); // 递归创建
        }

        new Thread(new Runnable(){
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(DeviceUrls.getSunxiDbUrl())
                            .build();
                    // enqueue returns at once, and the callbacks run on an OkHttp worker thread.
                    // Because of that, the file write and loadMediaList stay off the main thread.
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NotNull Call call, @NotNull IOException e) {
                            // On failure message 3 closes the loading dialog from message 102 and
                            // shows an empty list, as after a failed query.
                            Log.e("V536", "download db file sunx.db fail.");
                            filteredFiles = new ArrayList();
                            uiHandler.sendEmptyMessage(3);
                            return;
                        }
                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                            InputStream is = null;
                            byte[] buf = new byte[2048];
                            int len = 0;
                            FileOutputStream fos = null;
                            // Each fetch writes to rootDir plus sunxi.db and replaces any earlier
                            // copy, because FileOutputStream truncates by default.
                            String sunxidbPath = rootDir+"sunxi.db";
                            try {
                                is = response.body().byteStream();
                                response.body().contentLength();
                                File file = new File(sunxidbPath);
                                fos = new FileOutputStream(file);
                                // Copies the body in chunks of up to 2048 bytes; read returns -1
                                // only at the end of the stream.
                                while ((len = is.read(buf)) != -1) {
                                    fos.write(buf, 0, len);
                                }
                                fos.flush();
                                // Reuses the handle DatabaseManager already holds, or opens one
                                // with this fragment's context, and stores it in the static
                                // mediaDb that loadMediaList queries.
                                if(DatabaseManager.db==null){
                                    mediaDb = DatabaseManager.getDatabase(getContext());
                                }else{
                                    mediaDb = DatabaseManager.db;
                                }
                                // Runs the query on this OkHttp thread; loadMediaList posts
                                // message 3 when it is done.
                                loadMediaList();
                            } catch (Exception e) {
                                // An exception raised before loadMediaList runs, such as a write
                                // failure, ends up here, and then no message 3 is sent.
                                e.printStackTrace();
                            } finally {
                                // The streams are closed even after a failure; an IOException from
                                // close propagates out of onResponse.
                                if (is != null)
                                    is.close();
                                if (fos != null)
                                    fos.close();
                            }
                            return;
                        }
                    });

                } catch (Exception e) {
                    // Catches failures while the request is built, such as a URL the builder
                    // rejects; then no message 3 is sent and the loading dialog from message 102
                    // stays up.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull @NotNull Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 101:
                    // Entering edit mode also shows downloadButton, while leaving it only hides
                    // editLayout. Either way the redraw lets onBindViewHolder show or hide the
                    // checkboxes.
                    if (editLayout.getVisibility() == View.GONE) {
                        editLayout.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.VISIBLE);
                        editMode = 1;
                        adapter.notifyDataSetChanged();
                    } else {
                        editLayout.setVisibility(View.GONE);
                        editMode = 0;
                        adapter.notifyDataSetChanged();
                    }
                    return;
                case 3:
                    // The new Handler also uses this thread's Looper; after half a second the
                    // dialog is dismissed and the list is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            // Reverses in place, so rows queried as A, B, C show as C, B, A;
                            // adapter.setItems then keeps this same list object.
                            Collections.reverse(filteredFiles);
                            adapter.setItems(filteredFiles);
                        }
                    }, 500);
                    return;
                case 102:
                    // Clears edit mode and the previous rows, then starts the fetch; the dialog
                    // stays up until message 3 is handled.
                    showLoading(BaseApplication.getAppContext().getResources().getString(R.string.loading));
                    editLayout.setVisibility(View.GONE);
                    editMode = 0;
                    allFiles = new ArrayList<>();
                    downloadDatabase();
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Runs on the OkHttp worker thread from onResponse. Each MediaFile row's file, time, size and
     * type columns go into a FileRecord with selection off. The finally block filters the rows and
     * posts message 3, so the screen updates even if the query throws.
     */
    public void loadMediaList(){//新线程中进行数据库加载
        int i = 0;
        Log.e("V536", "download db file sunx.db success.");

        allFiles.clear();
        try {
            // If the query throws, for example when the table is missing, allFiles stays empty and
            // the finally block still sends message 3, so an empty list is shown.
            Cursor cursor = mediaDb.rawQuery("select * from MediaFile", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    FileRecord fileRecord = new FileRecord();
                    String path = cursor.getString(cursor.getColumnIndex("file"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    int size = cursor.getInt(cursor.getColumnIndex("size"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    fileRecord.setPath(path);
                    fileRecord.setTime(time);
                    fileRecord.setFileSize(size);
                    fileRecord.setType(type);
                    fileRecord.setSelected(false);
                    allFiles.add(fileRecord);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The database is closed after every load, and the next load gets its handle again in
            // onResponse.
            if (mediaDb != null) {
                DatabaseManager.closeDatabase();
            }
            // Keeps only the records whose type equals this tab's mediaType, in query order.
            filteredFiles = new ArrayList();
            while (i < allFiles.size()) {
                if (allFiles.get(i).getType().equals(mediaType)) {
                    filteredFiles.add(allFiles.get(i));
                }
                i++;
            }
            // Posted from the worker thread; uiHandler handles it on its own thread.
            Message message = new Message();
            message.what = 3;
            uiHandler.sendMessage(message);
        }

    }

    public void dismissLoading() {
        LoadingDialogHelper.dismiss(this.loadingDialog);
    }

    /**
     * Passes any current dialog to LoadingDialogHelper.dismiss before showing a new one and
     * keeping its reference.
     */
    public void showLoading(String msg) {
        LoadingDialogHelper.dismiss(this.loadingDialog);
        this.loadingDialog = LoadingDialogHelper.show(getContext(), msg);
    }

    /**
     * Lets other code post a code such as 101 or 102 to uiHandler; Handler.sendMessage may be
     * called from any thread.
     */
    public void sendUiMessage(int what) {
        Message message = uiHandler.obtainMessage();
        message.what = what;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and used later by Glide and by the Toasts in the adapter's click handler.
        context = getContext();
    }

    /**
     * Builds a new, empty adapter each time onCreateView runs, so earlier rows are gone until
     * message 3 delivers a list again. The grid has two columns, and emptyView is registered with
     * the recycler as its empty view.
     */
    private void initViews() {
        recyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        adapter = new MediaAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_assets);
        deleteButton = (TextView) rootView.findViewById(R.id.tVdel);
        downloadButton =(TextView)  rootView.findViewById(R.id.tVdown);
        editLayout = (LinearLayout) rootView.findViewById(R.id.lin_edit);
        recyclerView.setEmptyView(emptyView);
        emptyView.setTag(mediaType);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the checked rows into selectedFiles and unchecks them, so the redraw
                // below shows every box cleared.
                selectedFiles.clear();
                for(FileRecord fileRecord:adapter.getItems()){
                    if( fileRecord.isSelected()){
                        selectedFiles.add(fileRecord);
                        fileRecord.setSelected(false);
                    }
                }

                // DownListActivity opens even when nothing was selected, because startDownload
                // just returns on an empty list.
                startDownload(selectedFiles);
                editMode = 0;
                adapter.notifyDataSetChanged();
                editLayout.setVisibility(View.GONE);
                startActivity(new Intent(getContext(), DownListActivity.class));

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog == null) {
                    confirmDialog = new TitledConfirmDialog(getContext(), R.style.confirm_dialog);
                }
                confirmDialog.show();
                confirmDialog.setContent(getResources().getString(R.string.delete_msg));
                confirmDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Iterator lets it.remove drop each checked row during the loop
                        // without a ConcurrentModificationException. Rows leave the list at once,
                        // before their delete requests finish, and stay removed whatever the
                        // device answers.
                        Iterator<FileRecord> it = adapter.getItems().iterator();
                        while (it.hasNext()) {
                            final FileRecord record = it.next();
                            if (record.isSelected()) {
                                // Each checked row gets its own thread, which sends a blocking
                                // POST with execute.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // OkHttp requires a non-null body for POST, so an
                                            // empty plain-text body is sent; the file path goes
                                            // into the URL built by DeviceUrls.buildSetStrUrl.
                                            RequestBody body = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                                            Response response = new OkHttpClient().newCall(new Request.Builder()
                                                    .url(DeviceUrls.buildSetStrUrl(record.getPath()))
                                                    .post(body)
                                                    .build()).execute();
                                            if (response.isSuccessful()) {
                                                // The response body is parsed as JSON only for the
                                                // log line; a parse error falls into the catch
                                                // below.
                                                Log.e("V536", "send http api cmd[delete file] result json data is " + new JSONObject(response.body().string()));
                                            } else {
                                                Log.e("V536", "send http api cmd[delete file] result fail");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                }).start();
                                it.remove();
                            }
                        }
                        // The rows were removed from the adapter's own list, so
                        // notifyDataSetChanged redraws them; setItems is not called, so the
                        // listener gets no message here.
                        editMode = 0;
                        adapter.notifyDataSetChanged();
                        editLayout.setVisibility(View.GONE);
                        confirmDialog.dismiss();
                    }
                });
            }
        });
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout parameters are dropped.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_common, null);
        // The DAO uses the application context and is created once for each fragment instance.
        if (this.mediaDao == null) {
            this.mediaDao = new DownloadDao(BaseApplication.getAppContext());

        }
        initViews();
        return rootView;
    }

    @Override
    protected void loadData() {

    }

    /**
     * If the service is already running, the list goes straight to its static resumeAll. Otherwise
     * the service is bound, and onServiceConnected passes the selectedFiles field, which is the
     * same list the download click passed here.
     */
    private void startDownload(ArrayList<FileRecord> selectedFiles) {

        if (selectedFiles.size() <= 0) {
            return;
        }
        if (DownloadServise.running) {
            DownloadServise.resumeAll(selectedFiles);
            return;
        }
        Intent intent = new Intent(getContext(), DownloadServise.class);
        getContext().bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    private boolean serviceBound = false;
    /**
     * Binding is asynchronous: onServiceConnected runs on the main thread after bindService
     * returns and then starts downloads for the selected rows.
     */
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceBound = true;
            DownloadServise.DownloadBinder binder = (DownloadServise.DownloadBinder) service;
            downloadService = binder.getService();
            DownloadServise.resumeAll(selectedFiles);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            Log.i("Rowan", "ActivityA - onServiceDisconnected");
        }
    };
    private DownloadServise downloadService = null;

    /**
     * Grid adapter over a FileRecord list that setItems replaces by reference. It reads editMode
     * and editLayout from the fragment to choose between opening a file and toggling its checkbox.
     */
    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<FileRecord> items;

        MediaAdapter() {
            this.items = new ArrayList();


        }
        /**
         * Rows of type photo_A load the file itself. Other types load a thumbnail: the same path
         * passed through MediaUtils.removeExtension, with _ths.jpg appended. Both come from port
         * 8082 on DeviceUrls.HOST.
         */
        private String getDownloadUrl(int position) {
            String url;
            if (items.get(position).getType().equals("photo_A")) {
                url = "http://" + DeviceUrls.HOST + ":8082" + items.get(position).getPath();
            } else {
                url = "http://" + DeviceUrls.HOST + ":8082" + MediaUtils.removeExtension(items.get(position).getPath()) + "_ths.jpg";
            }

            return url;
        }
        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so a holder is reused only
            // for the position it was made for; this keeps the listeners set in onBindViewHolder
            // tied to the right row.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return new MediaViewHolder(LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.media_item,viewGroup,false));
        }

        public List<FileRecord> getItems() {
            return this.items;
        }
        /**
         * Keeps the given list itself, not a copy; an empty list sends 1 to the listener and any
         * other list sends 0.
         */
        public void setItems(List<FileRecord> items) {
            this.items = items;
            if(items.size()==0){

                listener.sendUiMessage(1);
            }else{
                listener.sendUiMessage(0);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {


            // Guard for an empty list; getItemCount returns 0 in that case, so normally no bind
            // arrives.
            if (items.size() <= 0) {
                 return;
            }
            // The size text is built from getFileSize().
            int fileSize  = items.get(position).getFileSize();
            MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
            mediaViewHolder.timeView.setText(MediaUtils.parseDateTimeName(this.items.get(position).getPath()));
            mediaViewHolder.sizeView.setText(MediaUtils.formatFileSize(fileSize));
            // setChecked runs before the new listener is attached, and since a holder stays with
            // one position, any earlier listener on this box writes to the same row.
            mediaViewHolder.checkBox.setChecked(items.get(position).isSelected());
            mediaViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    selectionState = 0;
                    items.get(position).setSelected(isChecked);
                }
            });
            if (editMode == 0) {
                mediaViewHolder.checkBox.setVisibility(View.GONE);
            } else {
                mediaViewHolder.checkBox.setVisibility(View.VISIBLE);
            }
            // Uses the context cached in onCreate; thumbnail(0.1f) loads a tenth-size version
            // first, and the placeholder shows until an image arrives.
            Glide.with(context).setDefaultRequestOptions(new RequestOptions().centerCrop().placeholder(R.drawable.img_default).dontAnimate())
                    .load(getDownloadUrl(position)).thumbnail(0.1f).into(mediaViewHolder.thumbnail);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Outside edit mode a tap opens the row: photos open ShowMediaPhotoActivity
                    // with the device URL, and other types check the download records. In edit
                    // mode the tap flips the checkbox, whose listener stores the new state in the
                    // row.
                    if (editLayout.getVisibility() == View.GONE) {
                        FileRecord record = items.get(position);
                        if (record.getType().equals("photo_A")) {
                            String vpath = "http://" + DeviceUrls.HOST + ":8082" + record.getPath();
                            startActivity(new Intent(getContext(), ShowMediaPhotoActivity.class).putExtra("videaPath", vpath));
                        }else{
                            // With no record the video streams from the device. A record whose
                            // local file is gone is deleted and the device copy streams. Otherwise
                            // the local file plays.
                            List<FileRecord> downloadModels = mediaDao.listByUrl(record.getPath());
                            if (downloadModels.size() == 0) {
                                Toast.makeText(context, context.getResources().getString(R.string.not_downloaded), Toast.LENGTH_LONG).show();
                                startActivity(new Intent(getContext(), VideoPlayerActivity.class).putExtra("vpath", "http://" + DeviceUrls.HOST + ":8082" + record.getPath()));
                            } else if (!MediaUtils.fileExists(downloadModels.get(0).getLocalPath())) {
                                Toast.makeText(context, context.getResources().getString(R.string.not_downloaded), Toast.LENGTH_LONG).show();
                                mediaDao.deleteByUrl(downloadModels.get(0).getPath());
                                startActivity(new Intent(getContext(), VideoPlayerActivity.class).putExtra("vpath", "http://" + DeviceUrls.HOST + ":8082" + record.getPath()));

                            } else {
                                startActivity(new Intent(getContext(), VideoPlayerActivity.class).putExtra("vpath", downloadModels.get(0).getLocalPath()));
                            }

                        }
                    } else {
                        ((MediaViewHolder) holder).checkBox.setChecked(!((MediaViewHolder) holder).checkBox.isChecked());
                        return;
                    }
                }
            });




        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        class MediaViewHolder extends RecyclerView.ViewHolder {
            ImageView choiceIcon;
            CheckBox checkBox;
            ImageView thumbnail;
            TextView timeView;
            TextView sizeView;

            public MediaViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.media_imager);
                timeView = (TextView) view.findViewById(R.id.media_time);
                sizeView = (TextView) view.findViewById(R.id.media_size);
                choiceIcon = (ImageView) view.findViewById(R.id.choice_image);
                checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            }
        }

    }

}
