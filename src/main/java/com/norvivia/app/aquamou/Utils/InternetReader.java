package com.norvivia.app.aquamou.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norvivia.app.aquamou.Global;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's client for its own server. Requests are POSTs to a script on the server: start() sends
 * the params as a url-encoded form, uploadAllData() sends them with the added files as
 * multipart/form-data. The network work runs on a background thread; the listeners are always
 * called on the main thread, after the progress dialog (shown only for an Activity) is dismissed.
 * <p>
 * The server is the saved "ipaddress_" record (Global.getConnectionIPAddress), e.g.
 * "http://127.0.0.1:8080", or defaultHost when nothing is saved. setUrl paths are relative to
 * webhost (host + "/functions/mycampus/"); setFullUrl keeps the path of the url it is given and
 * puts it on the same host.
 */
public class InternetReader {

    public static final String TAG = "InternetReader";

    public static String defaultHost = "https://api.example";
    public static String webhost = defaultHost + "/functions/mycampus/";
    public static String blogimagedir = webhost + "blogimages/";
    public static String defimagedir = webhost + "images/";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    static {
        loadHost();
    }

    /**
     * The anonymous listeners of some screens name the method onInternetComplete; it serves the
     * app's OnInternetCompleteListener through the default method.
     */
    public interface OnInternetCompleteListener extends com.norvivia.app.aquamou.Utils.OnInternetCompleteListener {
        void onInternetComplete(String response);

        default void OnInternetComplete(String response) {
            onInternetComplete(response);
        }
    }

    public interface OnErrorListener extends com.norvivia.app.aquamou.Utils.OnErrorListener {
    }

    /** A file part of the multipart upload. */
    private static class Body {
        String name;
        String fileName;
        long size;
        File file;
        InputStream inputStream;
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String url = "";
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Body> bodies = new ArrayList<>();
    private Attachment attachment;
    private boolean showProgress = true;
    private String progressMessage = "Please wait...";
    private ProgressDialog progressDialog;

    public com.norvivia.app.aquamou.Utils.OnInternetCompleteListener onInternetCompleteListener;
    public com.norvivia.app.aquamou.Utils.OnErrorListener onErrorListener;
    private OnStreamProgressChangedListener onProgressChangeListener;

    public InternetReader(Context context) {
        this.context = context;
        loadHost();
    }

    /** Reads the host setting again, so a newly saved address is used by the next request. */
    private static void loadHost() {
        Global global = Global.getInstance();
        if (global == null) {
            return;
        }
        String host = global.getConnectionIPAddress();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        webhost = host + "/functions/mycampus/";
        blogimagedir = webhost + "blogimages/";
        defimagedir = webhost + "images/";
    }

    public static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    public void setUrl(String url) {
        this.url = webhost + url;
    }

    /** Keeps the path and query of fullUrl and sends it to the configured host. */
    public void setFullUrl(String fullUrl) {
        int scheme = fullUrl.indexOf("://");
        if (scheme < 0) {
            setUrl(fullUrl);
            return;
        }
        int path = fullUrl.indexOf('/', scheme + 3);
        String host = webhost.substring(0, webhost.length() - "/functions/mycampus/".length());
        this.url = host + (path < 0 ? "/" : fullUrl.substring(path));
    }

    public String getUrl() {
        return url;
    }

    /** A key added again keeps the last value. */
    public void addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /** Adds to the params set before; it does not replace them. */
    public void setParams(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addParams(entry.getKey(), entry.getValue());
        }
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    public void setOnInternetCompleteListener(com.norvivia.app.aquamou.Utils.OnInternetCompleteListener listener) {
        this.onInternetCompleteListener = listener;
    }

    public void setOnErrorListener(com.norvivia.app.aquamou.Utils.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnProgressChangeListener(OnStreamProgressChangedListener listener) {
        this.onProgressChangeListener = listener;
    }

    public void addInputStreamBody(File file) throws Exception {
        Body body = new Body();
        body.name = "Image";
        body.fileName = file.getName();
        body.size = file.length();
        body.file = file;
        bodies.add(body);
    }

    public void addInputStreamBody(String name, long size, InputStream inputStream) throws Exception {
        Body body = new Body();
        body.name = name;
        body.size = size;
        body.inputStream = inputStream;
        bodies.add(body);
    }

    /** The attachment that a stream body belongs to; its name is the uploaded file name. */
    public void addAttachment(Attachment attachment) throws Exception {
        this.attachment = attachment;
    }

    public void start() {
        execute(false, null, true);
    }

    public void uploadAllData() {
        execute(true, null, true);
    }

    /** Sends the multipart upload through the Android Upload Service, reporting to delegate. */
    public void uploadAllData(UploadStatusDelegate delegate, String uploadId) throws Exception {
        MultipartUploadRequest request = new MultipartUploadRequest(context, uploadId, url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addParameter(entry.getKey(), entry.getValue());
        }
        for (Body body : bodies) {
            File file = body.file;
            if (file == null) {
                // The service uploads files only, so a stream is first copied into the cache.
                file = new File(context.getCacheDir(), UUID.randomUUID() + "_" + fileNameOf(body));
                try (OutputStream out = new FileOutputStream(file); InputStream in = body.inputStream) {
                    copy(in, out, null, 0, 0);
                }
            }
            request.addFileToUpload(file.getAbsolutePath(), body.name, fileNameOf(body));
        }
        request.setDelegate(delegate);
        request.startUpload();
    }

    /**
     * With refresh, a cached reply of the same url and params is delivered first and the request
     * then runs. Without it, the request runs only when nothing is cached.
     */
    public void loadFromCache(boolean refresh) {
        String key = cacheKey();
        String cached = Global.readrec(key, context);
        if (cached.length() > 0) {
            deliver(cached);
            if (!refresh) {
                return;
            }
        }
        execute(false, key, cached.length() < 1);
    }

    /**
     * Delivers what is saved under cacheKey, then fetches, saves the reply under cacheKey and
     * delivers it again when it differs.
     */
    public void loadFromCache(String cacheKey) {
        String cached = Global.readrec(cacheKey, context);
        if (cached.length() > 0) {
            deliver(cached);
        }
        execute(false, cacheKey, cached.length() < 1);
    }

    private String cacheKey() {
        StringBuilder key = new StringBuilder(url);
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            key.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder("cache_");
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "cache_" + Integer.toHexString(key.toString().hashCode());
        }
    }

    private void execute(boolean multipart, String cacheKey, boolean progress) {
        if (progress) {
            showProgressDialog();
        }
        EXECUTOR.execute(() -> {
            try {
                String response = multipart ? sendMultipart() : sendForm();
                if (cacheKey != null) {
                    String cached = Global.readrec(cacheKey, context);
                    Global.getInstance().saverec(cacheKey, response);
                    if (response.equals(cached)) {
                        handler.post(this::dismissProgressDialog);
                        return;
                    }
                }
                deliver(response);
            } catch (Exception e) {
                Log.d(TAG, "request to " + url + " failed", e);
                String message = e instanceof ServerException ? e.getMessage()
                        : "Could not connect to the server. Please check your internet connection";
                handler.post(() -> {
                    dismissProgressDialog();
                    if (onErrorListener != null) {
                        onErrorListener.onError(message);
                    }
                });
            }
        });
    }

    private void deliver(String response) {
        handler.post(() -> {
            dismissProgressDialog();
            if (onInternetCompleteListener != null) {
                onInternetCompleteListener.OnInternetComplete(response);
            }
        });
    }

    private HttpURLConnection open() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(120000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        return connection;
    }

    private String sendForm() throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        byte[] data = form.toString().getBytes("UTF-8");
        HttpURLConnection connection = open();
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        connection.setFixedLengthStreamingMode(data.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data);
        }
        return read(connection);
    }

    private String sendMultipart() throws Exception {
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = open();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setChunkedStreamingMode(8192);
        long total = 0;
        for (Body body : bodies) {
            total += Math.max(body.size, 0);
        }
        long[] sent = {0};
        try (OutputStream out = connection.getOutputStream()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                        + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                out.write(entry.getValue().getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            for (Body body : bodies) {
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + body.name + "\"; filename=\"" + fileNameOf(body) + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = body.file != null ? new FileInputStream(body.file) : body.inputStream;
                try {
                    copy(in, out, sent, total, 1);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        if (onProgressChangeListener != null) {
            OnStreamProgressChangedListener listener = onProgressChangeListener;
            handler.post(listener::onProgressCompleted);
        }
        return read(connection);
    }

    private String fileNameOf(Body body) {
        if (body.fileName != null) {
            return body.fileName;
        }
        if (attachment != null && attachment.getName().length() > 0) {
            return attachment.getName();
        }
        return params.containsKey("image") && params.get("image").length() > 0 ? params.get("image") : body.name;
    }

    private void copy(InputStream in, OutputStream out, long[] sent, long total, int report) throws Exception {
        byte[] buffer = new byte[8192];
        int read;
        int lastPercent = -1;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            if (sent != null) {
                sent[0] += read;
                if (total > 0 && onProgressChangeListener != null && report > 0) {
                    int percent = (int) Math.min(100, sent[0] * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        OnStreamProgressChangedListener listener = onProgressChangeListener;
                        handler.post(() -> listener.onProgressChanged(percent));
                    }
                }
            }
        }
    }

    private String read(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try {
                copy(in, body, null, 0, 0);
            } finally {
                in.close();
            }
        }
        connection.disconnect();
        if (code >= 400) {
            throw new ServerException("The server could not complete the request (" + code + ")");
        }
        return body.toString("UTF-8");
    }

    private static class ServerException extends Exception {
        ServerException(String message) {
            super(message);
        }
    }

    private void showProgressDialog() {
        if (!showProgress || !(context instanceof Activity)) {
            return;
        }
        handler.post(() -> {
            try {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(progressMessage);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                progressDialog = null;
            }
        });
    }

    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        progressDialog = null;
    }
}
