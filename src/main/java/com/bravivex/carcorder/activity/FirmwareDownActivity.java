/*
 * Queries the server for a firmware update that matches the device version and code saved in
 * SPHelper, shows the new version and its note, and on the submit tap downloads the package with
 * PRDownloader into MediaUtils.downloadDir. The update reply is kept in deviceBean and also
 * written to SPHelper. When the download finishes, the file's path is stored in SPUtils under
 * "firmare_path". FirmwareUpgradeActivity reads these values back to show the same version and
 * note and to find the file it sends to the device. Download progress reaches the seek bar through
 * progressHandler, and onDestroy pauses a download that is still running.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.bean.DeviceBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.http.httpapi.utils.SPUtils;

import java.io.File;

public class FirmwareDownActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private SeekBar progressBar;
    private TextView submitText, versionText, remarkText, progressText;
    private DeviceBean deviceBean;
    /**
     * -1 means no download has been started; onDestroy checks for it before pausing.
     */
    private long downloadId = -1;

    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                progressBar.setProgress(msg.arg1);
                progressText.setText(msg.arg1 + "%");
            }
        }
    };

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        submitText = findViewById(R.id.id_submit);
        submitText.setOnClickListener(this);

        progressBar = findViewById(R.id.seekbar);
        // The 0–100 range matches the percentage computed in onProgress.
        progressBar.setMax(100);
        // The bar is disabled so the user cannot drag it; it only reports progress.
        progressBar.setEnabled(false);
        versionText = findViewById(R.id.version);
        remarkText = findViewById(R.id.remark);
        progressText = findViewById(R.id.progress);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.id_submit:
                // Relies on deviceBean having been filled by the update query's onSuccess. Any
                // file left under the same name from an earlier run is removed first, so the
                // download writes a fresh copy.
                File file = new File(MediaUtils.downloadDir + MediaUtils.getFileName(deviceBean.getData().getPackurl()));
                if (file.exists()) {
                    file.delete();
                }
                downloadId = PRDownloader.download(
                        deviceBean.getData().getPackurl(), MediaUtils.downloadDir,
                        MediaUtils.getFileName(deviceBean.getData().getPackurl())).build()
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {
                                // Multiplies before dividing, in long arithmetic, so fractions are
                                // not lost: 512000 of 2048000 bytes gives 51200000 / 2048000 = 25,
                                // while dividing first would give 0.
                                int progressNum = (int) (progress.currentBytes * 100 / progress.totalBytes);
                                Message message = new Message();
                                message.what = 1;
                                message.arg1 = progressNum;
                                progressHandler.sendMessage(message);
                            }
                        }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        showToast(getResources().getString(R.string.down_com));
                        // Saves the full path under the key that FirmwareUpgradeActivity reads
                        // before it sends the file to the device.
                        SPUtils.put("firmare_path",
                                MediaUtils.downloadDir + MediaUtils.getFileName(deviceBean.getData().getPackurl()));
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // Back to the offer, so that the download can be tried again.
                        showToast(getResources().getString(R.string.download_failed));
                        findViewById(R.id.lin_seek).setVisibility(View.GONE);
                        submitText.setVisibility(View.VISIBLE);
                    }
                });
                // The offer is swapped for the progress row right after the download starts;
                // onError swaps them back.
                submitText.setVisibility(View.GONE);
                findViewById(R.id.lin_seek).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmware_upgrade);

        Window window = getWindow();
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        // A light status bar draws dark icons, which keeps them readable on the white bar set
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        initViews();
        // The empty defaults leave the version and device parameters blank in the query if these
        // values were never saved.
        String version = SPHelper.get("device_version", "");
        String code = SPHelper.get("device_code", "");
        showDefaultLoading();
        String url = "/index.php?" + "appid=" + "YOUR_APP_ID" + "&appsecret=" + "YOUR_APP_SECRET" + "&s=" + "httpapi" + "&id=" + 4 +
                "&version=" + version + "&device=" + code;
        HttpRequest.createApi().update(url)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<DeviceBean>() {
                    @Override
                    protected void onSuccess(DeviceBean data) {
                        LogHelper.error("DeviceBean:" + new Gson().toJson(data));

                        versionText.setText(getResources().getString(R.string.new_firmware) + data.getData().getVersion());
                        remarkText.setText(data.getData().getNote());
                        // Kept for the submit tap, which reads the package URL from it.
                        deviceBean = data;

                        submitText.setVisibility(View.VISIBLE);

                        // The new code, version and note are stored for FirmwareUpgradeActivity,
                        // which shows them without querying the server again.
                        SPHelper.put("device_code_new", data.getData().getDevice());
                        SPHelper.put("device_version_new", data.getData().getVersion());
                        SPHelper.put("firmare_remark", data.getData().getNote());

                        hideLoading();

                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The submit offer is not made visible on this path, so no download can be
                        // started from it.
                        versionText.setText(getResources().getString(R.string.no_firmware_update));
                        hideLoading();
                    }
                });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses rather than cancels, so a download that is still running is stopped when the
        // screen closes.
        if (downloadId != -1) {
            PRDownloader.pause((int) downloadId);
        }
    }
}
