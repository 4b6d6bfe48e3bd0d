/*
 * Sends every backend request through one shared OkHttp client, whose interceptor can move each
 * call to another server per request. createApi builds the Retrofit ApiService once over that
 * client and caches it. The upload methods build a multipart POST to the backend's upload call and
 * enqueue it without blocking. The reply is read on OkHttp's thread and parsed with Gson, then
 * handed to the main thread, where OnUploadLis gets exactly one callback. uploadBigFile streams
 * the file through ProgressBody, which posts percentages to the caller's Handler while the body is
 * written.
 */
package com.bravivex.carcorder.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.FileBean;
import com.bravivex.carcorder.constants.ApiUrl;
import com.bravivex.carcorder.http.httpapi.ApiService;
import com.bravivex.carcorder.http.utils.Constant;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry to the backend: the Retrofit API (createApi) and the file uploads. Both use one OkHttp
 * client and resolve relative URLs against ApiUrl.BASE_URL.
 */
public class HttpRequest {

    /** What uploadBigFile's progress messages carry in what; obj is the percentage as a bare number such as 45 (LoadingDialog adds the "%"). */
    public static final int MSG_UPLOAD_PROGRESS = 101;

    /**
     * One content type serves both the plain file body and ProgressBody.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    /**
     * The setting "carcorder.backend" (a system property such as http://127.0.0.1:18086) points
     * every backend call, the base URL and the absolute hosts alike, at that server; without it
     * the code's own addresses stay.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The property is read on every request, so setting or clearing it while the app runs
            // changes the next call without rebuilding the client.
            String backend = System.getProperty("carcorder.backend");
            Request request = chain.request();
            if (backend == null) {
                return chain.proceed(request);
            }
            // The property must hold a full http or https URL, because HttpUrl.get rejects
            // anything else with IllegalArgumentException.
            HttpUrl to = HttpUrl.get(backend);
            HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        }
    }).build();
    /**
     * Bound to the main looper, so deliver runs the upload callbacks on the UI thread whatever
     * thread the reply came on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built at most once and then shared. It is guarded by createApi being synchronized.
     */
    private static ApiService api;

    /**
     * Called back on the main thread when an upload ends: onSuccess with the server's file record
     * when the reply's code is 1, else onError with the reply's code and msg, or with
     * Constant.TIMEOUT_ERROR when no readable reply came.
     */
    public abstract static class OnUploadLis {
        protected abstract void onSuccess(FileBean data);

        protected abstract void onError(int code, String msg);
    }

    /**
     * baseUrl() is read only on the first call, so later changes to ApiUrl.BASE_URL do not reach
     * the cached ApiService.
     */
    public static synchronized ApiService createApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    public static void uploadFile(String path, OnUploadLis lis) {
        uploadFile(new File(path), lis);
    }

    public static void uploadFile(File file, OnUploadLis lis) {
        // The file is read when the call is sent, not here, so it must still exist when the
        // request runs.
        upload(file.getName(), RequestBody.create(file, OCTET_STREAM), lis);
    }

    /**
     * Like uploadFile, and sends handler a MSG_UPLOAD_PROGRESS message each time the sent share
     * of the file reaches a new whole percent.
     */
    public static void uploadBigFile(String path, OnUploadLis lis, Handler handler) {
        // ProgressBody posts its messages from OkHttp's writer thread, and the handler's looper
        // decides which thread handles them.
        File file = new File(path);
        upload(file.getName(), new ProgressBody(file, handler), lis);
    }

    /** Retrofit needs a base URL that ends with "/". */
    private static HttpUrl baseUrl() {
        String base = ApiUrl.BASE_URL;
        // For example, a base ending in "/api" becomes ".../api/", and one already ending in "/"
        // is left unchanged.
        return HttpUrl.get(base.endsWith("/") ? base : base + "/");
    }

    /** Posts the file as the multipart field "file" to the backend's upload call. */
    private static void upload(String fileName, RequestBody fileBody, final OnUploadLis lis) {
        // The auth code and uid are read at each upload, so the values current at that moment are
        // sent. The rest of the query is fixed text.
        String path = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getAuthCode()
                + "&api_auth_uid=" + BaseApplication.getUid() + "&s=api&c=file&m=upload";
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("is_ajax", "1")
                .addFormDataPart("file", fileName, fileBody)
                .build();
        // A path that starts with "/" replaces the base's path when resolved, so only the scheme,
        // host and port of BASE_URL are kept.
        Request request = new Request.Builder().url(baseUrl().resolve(path)).post(body).build();
        // enqueue returns at once, and the callbacks below run on OkHttp's own thread pool.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures, timeouts and cancellations all become a null bean, which
                // deliver reports as TIMEOUT_ERROR.
                deliver(lis, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                FileBean bean = null;
                try {
                    // A non-2xx status leaves bean null, so the server's error page is treated
                    // like no reply.
                    if (response.isSuccessful()) {
                        // Gson returns null for an empty body, which also ends as TIMEOUT_ERROR.
                        bean = new Gson().fromJson(response.body().string(), FileBean.class);
                    }
                } catch (Exception e) {
                    // an unreadable reply counts as no reply
                } finally {
                    // Closing in finally frees the connection even when reading or parsing threw.
                    response.close();
                }
                deliver(lis, bean);
            }
        });
    }

    /**
     * lis must not be null. Exactly one of its callbacks is posted for each upload.
     */
    private static void deliver(final OnUploadLis lis, final FileBean bean) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bean == null) {
                    lis.onError(Constant.TIMEOUT_ERROR, BaseApplication.getAppContext().getString(R.string.network_error));
                } else if (bean.getCode() == 1) {
                    lis.onSuccess(bean);
                } else {
                    lis.onError(bean.getCode(), bean.getMsg());
                }
            }
        });
    }

    /** The file's bytes, counting what has been written to report the progress. */
    private static class ProgressBody extends RequestBody {
        private final File file;
        private final Handler handler;

        ProgressBody(File file, Handler handler) {
            this.file = file;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // For example, a total of 200000 bytes gives 8 after the first 16384 bytes are sent,
            // and 100 once all bytes have gone.
            long total = file.length();
            long sent = 0;
            // -1 can never equal a computed percent, so the first chunk always sends a message.
            int lastPercent = -1;
            Buffer buffer = new Buffer();
            Source source = Okio.source(file);
            try {
                long read;
                // Each pass moves at most 8192 bytes, so progress can change at most once per
                // chunk.
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    sent += read;
                    // The zero check avoids dividing by zero when the file's length was 0 at the
                    // start.
                    int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // The percent is boxed as an Integer in obj and sent only when it changes,
                        // so a message is not sent for every chunk.
                        Message.obtain(handler, MSG_UPLOAD_PROGRESS, percent).sendToTarget();
                    }
                }
            } finally {
                source.close();
            }
        }
    }
}
