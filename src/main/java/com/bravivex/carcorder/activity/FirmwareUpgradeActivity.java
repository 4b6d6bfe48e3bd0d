/*
 * Sends the downloaded firmware file to the device over HTTP after checking the device's storage
 * and recording state. initViews shows the version and note that FirmwareDownActivity saved. The
 * submit tap starts a worker thread that queries the disk status and then the recording status. It
 * posts a stop request when recording is on, and then hands the path saved under "firmare_path" to
 * uploadFirmware. uploadFirmware runs on a second thread: it hashes the file with computeMd5, puts
 * the hash in the request URL and posts the whole file as the body. Worker threads report outcomes
 * through uploadHandler codes 1001 to 1004, which become toasts, closing the screen or hiding the
 * loading view on the main thread.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DeviceUrls;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.utils.SPUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FirmwareUpgradeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private SeekBar progressBar;
    private TextView submitText, versionText, remarkText;

    /**
     * This handler is bound to the main looper because it is created while the activity is
     * constructed. 1001 means the device accepted the file and closes the screen, and 1002 reports
     * a rejected upload. 1003 follows a non-zero disk status. 1004 follows any failed status
     * request or exception in the pre-checks and only clears the loading view.
     */
    @SuppressLint("HandlerLeak")
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    showToast(getResources().getString(R.string.upload_successful));
                    finish();
                    break;
                case 1002:
                    showToast(getResources().getString(R.string.upload_failed));
                    break;
                case 1003:
                    showToast(getResources().getString(R.string.file_dev_has_no_card));
                    hideLoading();
                    break;
                case 1004:
                    hideLoading();
                    break;
            }

        }
    };

    /**
     * Reads the whole file into memory in 1024-byte chunks and returns it as one array, so the
     * array is as long as the file. A missing file throws FileNotFoundException from the
     * FileInputStream constructor.
     */
    public static byte[] readFileBytes(String file) throws Exception {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];

        int n;
        while ((n = fis.read(b)) != -1) {
            bos.write(b, 0, n);
        }
        bos.close();
        fis.close();
        byte[] data = bos.toByteArray();
        return data;
    }

    /**
     * Hashing, reading the file and blocking network I/O cannot run on the main thread, so this
     * method starts its own thread even when it is called from the pre-check worker.
     */
    private void uploadFirmware(String filePath) {
        File file = new File(filePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The MD5 hex string goes into the URL that DeviceUrls.buildSetUrlWithStr
                    // builds together with 4004. The file is therefore read once to hash it and
                    // again below for the body.
                    String urlStr = DeviceUrls.buildSetUrlWithStr(4004, computeMd5(file));
                    URLConnection conn = new URL(urlStr).openConnection();
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    // setDoOutput(true) makes the HTTP connection send a POST carrying the bytes
                    // written below.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);

                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    // The entire file is written in one call as the raw octet-stream body.
                    byte[] buffer = readFileBytes(filePath);
                    os.write(buffer);
                    os.flush();

                    BufferedReader reader;
                    String line;
                    String response = "";
                    // getInputStream completes the request and blocks until the device answers.
                    // The lines are joined without separators, which JSON parsing tolerates.
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }
                    System.out.println(response);
                    JSONObject responseJson = new JSONObject(response);
                    // A reply without an integer Value throws JSONException, which lands in the
                    // catch: the loading view is hidden but no toast is shown.
                    int value = responseJson.getInt("Value");
                    // 0 counts as success and closes the screen through 1001; any other value
                    // shows the failure toast through 1002.
                    if (value == 0) {
                        uploadHandler.sendEmptyMessage(1001);
                    } else {
                        uploadHandler.sendEmptyMessage(1002);
                    }
                    hideLoading();
                } catch (Exception e) {
                    hideLoading();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        submitText = findViewById(R.id.id_submit);
        submitText.setOnClickListener(this);

        progressBar = findViewById(R.id.seekbar);
        // The range is 0–100; nothing in this screen moves the bar.
        progressBar.setMax(100);
        versionText = findViewById(R.id.version);
        remarkText = findViewById(R.id.remark);

        // Both texts come from the values FirmwareDownActivity saved after its update query. The
        // empty defaults leave the version suffix and the note blank when nothing was saved.
        versionText.setText(getResources().getString(R.string.new_firmware) + SPHelper.get("device_version_new", ""));
        remarkText.setText(SPHelper.get("firmare_remark", ""));

        submitText.setText(getResources().getString(R.string.firmware_upgrade));
        submitText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.id_submit:
                // The loading view stays up until a handler code or the upload path hides it.
                showDefaultLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // First check: the device info query on port 8082 of DeviceUrls.HOST.
                            // Its disk_status must be 0 before anything else is sent.
                            String status_url = "http://" + DeviceUrls.HOST + ":8082/api/getdeviceinfo/?custom=1&cmd=2004";
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder()
                                    .url(status_url)
                                    .build();
                            Response response = client.newCall(request).execute();
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                JSONObject response_json = new JSONObject(result);
                                Log.e("V536", "send http api cmd[get record status] result json data is " + response_json);
                                int disk_status = response_json.getInt("disk_status");
                                // Any non-zero status stops here with 1003, which shows the
                                // no-card message.
                                if (disk_status == 0) {
                                    String record_status_url = DeviceUrls.getDeviceInfo2005Url();
                                    Request record_status_request = new Request.Builder()
                                            .url(record_status_url)
                                            .build();
                                    Response record_status_response = client.newCall(record_status_request).execute();
                                    if (record_status_response.isSuccessful()) {
                                        String record_status_result = record_status_response.body().string();
                                        JSONObject record_status_json = new JSONObject(record_status_result);
                                        Log.e("V536", "send http api cmd[get record status] result json data is " + record_status_json);
                                        // Reads the key spelled RecodStatus. A value of 1 leads to
                                        // the stop request; any other value goes straight to the
                                        // upload.
                                        int rec_status = record_status_json.getInt("RecodStatus");
                                        if (rec_status == 1) {
                                            //stop record
                                            RequestBody body = RequestBody.create("", MediaType.parse("text/plain; charset=utf-8"));
                                            Request stop_rec_request = new Request.Builder()
                                                    .url(DeviceUrls.getSetPar0Url())
                                                    .post(body)
                                                    .build();
                                            Response stop_rec_response = client.newCall(stop_rec_request).execute();
                                            // The outcome is only logged; the upload below goes
                                            // ahead either way.
                                            if (stop_rec_response.isSuccessful()) {
                                                Log.e("V536", "send http api cmd[STOP rec] result json data is");
                                            } else {
                                                Log.e("V536", "send http api cmd[STOP rec] result fail");
                                            }
                                        }
                                        // This is the path saved by FirmwareDownActivity after its
                                        // download; the default is empty if no download has
                                        // finished.
                                        String firmare_path = SPUtils.get("firmare_path", "");
                                        // Called on this worker thread, but it starts its own
                                        // thread, so this run ends right after the call.
                                        uploadFirmware(firmare_path);
                                    } else {
                                        uploadHandler.sendEmptyMessage(1004);
                                        Log.e("V536", "send http api cmd[get record status] result fail");
                                    }

                                } else {
                                    uploadHandler.sendEmptyMessage(1003);
                                }

                            } else {
                                uploadHandler.sendEmptyMessage(1004);
                                Log.e("V536", "send http api cmd[get record status] result fail");
                            }
                        } catch (Exception e) {
                            // Network and parse errors in the checks all end as 1004, which clears
                            // the loading view without a message.
                            uploadHandler.sendEmptyMessage(1004);
                            e.printStackTrace();
                        }
                    }
                }).start();

                break;

        }
    }

    @SuppressLint("WifiManagerLeak")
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        initViews();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 支持 4GB 以上的文件 MD5 计算
    private static MappedByteBuffer[] mappedBuffers;
    /**
     * Both static fields are rewritten on every computeMd5 call and shared by all callers; they
     * hold the segments of the last file hashed.
     */
    private static int bufferCount;

    /**
     * 计算文件MD5
     * 分段映射，支持4GB以上
     */
    public static String computeMd5(File file) {
        char str[] = null;
        try {
            final char hexDigits[] = {'0', '1', '2', '3', '4',
                    '5', '6', '7', '8',
                    '9', 'a', 'b',
                    'c', 'd', 'e', 'f'};
            FileInputStream in = new FileInputStream(file);
            FileChannel ch = in.getChannel();
            long len = ch.size();
            // FileChannel.map takes at most Integer.MAX_VALUE bytes per mapping, so the file is
            // split into that many segments. A 5,000,000,000-byte file gives ceil(2.33) = 3
            // segments of 2147483647, 2147483647 and 705032706 bytes. An empty file gives 0
            // segments and the digest of no input.
            bufferCount = (int) Math.ceil((double) len / Integer.MAX_VALUE);
            mappedBuffers = new MappedByteBuffer[bufferCount];
            long i = 0;
            int j = 0;
            long maxMSize = Integer.MAX_VALUE;
            for (; j < bufferCount; j++) {
                long lastLen = len - i;
                // Every segment but the last is full size. Once the remainder drops below
                // Integer.MAX_VALUE, the last mapping covers exactly what is left, so the segments
                // add up to len.
                maxMSize = (lastLen) >= Integer.MAX_VALUE ? maxMSize : lastLen;
                MappedByteBuffer mbb = ch.map(FileChannel.MapMode.READ_ONLY, i, maxMSize);
                i += maxMSize;
                mappedBuffers[j] = mbb;
            }
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            for (int k = 0; k < bufferCount; k++) {
                MappedByteBuffer buffer = mappedBuffers[k];
                // Feeds the segments in file order; MessageDigest.update consumes each buffer from
                // its position to its limit.
                messagedigest.update(buffer);
            }
            byte[] tmp = messagedigest.digest();// MD5 的计算结果是一个 128 位的长整数，
            // 用字节表示就是 16 个字节
            str = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
            // 所以表示成 16 进制需要 32 个字符
            int k = 0; // 表示转换结果中对应的字符位置
            for (int q = 0; q < 16; q++) { // 从第一个字节开始，对 MD5 的每一个字节
                // 转换成 16 进制字符的转换
                byte byte0 = tmp[q]; // 取第 q 个字节
                // The & 0xf removes the sign bits that the shift copies from a negative byte. For
                // -89 (0xA7), the shift gives -6 and the mask gives 10, so this writes 'a' and the
                // next line writes '7'.
                str[k++] = hexDigits[byte0 >> 4 & 0xf]; // 取字节中高 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 计算失败时 str 为 null，此处抛出异常交由调用方处理
        return new String(str); // 换后的结果转换为字符串
    }

}
