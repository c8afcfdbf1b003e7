/*
 * Downloads a URL into a file under the app download directory and gives the caller the file path
 * plus a decoded bitmap. run asks the activity for file permission, then on the UI thread calls
 * download. download picks the target file, creates its directory and starts
 * GeneralFileDownloader, passing progress on to the caller's ProgressListener. When a file
 * arrives, the notification is removed and the result reaches the listener, first going through
 * VideoDownloader encryption when encryptFile is set. The notification lives in a static field, so
 * all instances and cancelDownload act on the one made by the latest constructor.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.URLUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Status;
import com.downloader.request.DownloadRequest;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Utils.AndroidMultiPartEntity;
import com.norvivia.app.aquamou.Utils.GeneralFileDownloader;
import com.norvivia.app.aquamou.Utils.OnErrorListener;
import com.norvivia.app.aquamou.Utils.OnStreamProgressChangedListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;

import java.io.File;

import javax.net.ssl.SSLHandshakeException;

public class FileDownloader implements Runnable {
    boolean isHttp = false;
    String mUrl;
    ResourceReadyListener resourceReadyListener;
    OnErrorListener onErrorListener;
    public String getUrl() {
        return mUrl;
    }

    AndroidMultiPartEntity.ProgressListener progressListener;
    ManagedActivity activity;
    /**
     * Shared by every instance and replaced by each constructor call.
     */
    static FileDownloadNotification fileDownloadNotification;
    boolean encryptFile;
    boolean autoGenerateFileName;

    /**
     * Cancels through the GeneralFileDownloader instance for this URL, then removes the shared
     * notification. The exception is swallowed, which covers the case where no FileDownloader has
     * been constructed yet and the field is still null.
     */
    public static void cancelDownload(String url) {
        GeneralFileDownloader.getInstance(ManagedActivity.getInstance(),url).cancelDownload(url);
        try {
            fileDownloadNotification.deleteNotification();
        }catch (Exception ex){

        }
    }

    public FileDownloader(ManagedActivity activity, String url, final ResourceReadyListener resourceReadyListener, OnErrorListener onErrorListener, AndroidMultiPartEntity.ProgressListener progressListener, boolean encryptFile, boolean autoGenerateFileName) {
        this.mUrl = url;
        this.resourceReadyListener = resourceReadyListener;
        this.onErrorListener = onErrorListener;
        this.progressListener = progressListener;
        this.activity = activity;

        // The notification title is the file name that URLUtil.guessFileName derives from the URL.
        fileDownloadNotification = new FileDownloadNotification(activity, URLUtil.guessFileName(url, null, null),
                "Downloading " + "file");
        this.encryptFile = encryptFile;
        this.autoGenerateFileName = autoGenerateFileName;
    }
    /**
     * When set, this explicit target replaces the default file name, but autoGenerateFileName
     * still overrides it in download.
     */
    private String path;
    public FileDownloader setPath(String path){
        this.path = path;
        return this;
    }

    public FileDownloader setHttp(boolean http) {
        isHttp = http;
        return this;
    }

    @Override
    public void run() {
        // A denied permission only shows a toast and never calls onErrorListener, so callers get
        // no error callback in that case.
        activity.getFilePickerPermission(new PermissionRequestListener() {
            @Override
            public void onDenied() {
                activity.toast("Could not get permission to download file");
            }

            @Override
            public void onGranted() {

                activity.runOnUiThread(() -> {
                    try {
                        // With encryptFile set, the listener fires only after encryption finishes.
                        // It still receives the original bitmap and resourcePath, and the
                        // encryptedFile argument is not passed on.
                        download(mUrl, (bitmap, resourcePath) -> {
                            if(encryptFile){
                                VideoDownloader.getInstance().encryptFile(new File(resourcePath),encryptedFile -> {
                                    resourceReadyListener.onResourceReady(bitmap,resourcePath);
                                });
                            }else{
                                resourceReadyListener.onResourceReady(bitmap,resourcePath);
                            }

                        }, progressListener);
                    } catch (SSLHandshakeException e) {
                        Log.d("yyyyy", e.toString());
                        onErrorListener.onError("Could not download file");
                        fileDownloadNotification.deleteNotification();
                    } catch (Exception e) {
                        Log.d("yyyyy>>>", e.toString());
                        onErrorListener.onError("Could not download file");
                        fileDownloadNotification.deleteNotification();
                    }
                });

            }
        });

    }

    private void download(String url, ResourceReadyListener resourceReadyListener, AndroidMultiPartEntity.ProgressListener progressListener) throws Exception {
        Log.d("yyyyy", "downloading from " + url);
        // Target selection in order: URL-derived name in the download directory, then the explicit
        // path if set, then a name built from the current millisecond timestamp, a dot and
        // FileManager's extension for the URL when autoGenerateFileName is set.
        File targetFile = new File(Global.getAppDownloadPath(), URLUtil.guessFileName(url, null, null));
        if(path!=null){
            targetFile = new File(path);
        }
        if (autoGenerateFileName) {
            targetFile = new File(Global.getAppDownloadPath(), System.currentTimeMillis() + "." + FileManager.getExtensionFromUrl(url));
        }
        // Recorded before the transfer starts, so getFilePath returns the chosen target even while
        // the download is still running.
        setFilePath(targetFile);
        Log.d("yyyyy", "downloading to " + targetFile.getAbsolutePath()+">>"+activity.getMyAccountSingleton().getId());
        Log.d("yyyyy", "parent is " + targetFile.getParentFile().getAbsolutePath());
        Log.d("yyyyy", "parent exisits " + targetFile.getParentFile().exists());
        // The directory and its .nomedia marker are created only when the parent is missing, so a
        // directory that already exists gets no marker here.
        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
            new File(targetFile.getParent(), ".nomedia").createNewFile();//keeps media scanners out of the download directory
        }

        // A separate variable that is never reassigned, so the completion lambda can capture it;
        // targetFile itself is reassigned above and cannot be captured.
        File downloadedFile = targetFile;
        GeneralFileDownloader.getInstance(activity, url, targetFile, new OnStreamProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                progressListener.transferred(progress);
            }

            @Override
            public void onProgressCompleted() {

            }
        }, file -> {
            // Removed before the null check, so the notification goes away on failure as well as
            // on success.
            fileDownloadNotification.deleteNotification();
            if (file == null) {
                onErrorListener.onError("Could not download file");
                return;
            }
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // The file is decoded from downloadedFile, not from the callback argument.
            // BitmapFactory returns null for non-image files, so listeners must accept a null
            // bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(downloadedFile.getAbsolutePath(), bmOptions);
            resourceReadyListener.onResourceReady(bitmap, downloadedFile.getAbsolutePath());
        }).start("Downloading file", true);
    }
    /**
     * Set only by downloadWithLibrary; the downloadId declared inside that method is a separate
     * local variable.
     */
    int downloadId = 0;

   public int  getDownloadId(){
    return downloadId;
    }
    public interface ResourceReadyListener {
        void onResourceReady(Bitmap bitmap, String path);
    }

    /**
     * Downloads with Fast Android Networking, tagged with the URL, and delivers the same bitmap
     * and path result as download.
     */
    void downloadWithFANLibrary(String url, File targetFile, FileDownloader.ResourceReadyListener resourceReadyListener) {

        AndroidNetworking
                .download(url, targetFile.getParent(), targetFile.getName())
                .setTag(url)
                .setPriority(Priority.HIGH)
                .build()
                .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                    // Integer percentage: 512 of 2048 bytes gives 51200 / 2048 = 25. A totalBytes
                    // of 0 makes this long division throw ArithmeticException.
                    long progr = (100L * bytesDownloaded) / totalBytes;
                    progressListener.transferred(progr);
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        fileDownloadNotification.deleteNotification();
                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath(), bmOptions);
                        resourceReadyListener.onResourceReady(bitmap, targetFile.getAbsolutePath());
                    }

                    @Override
                    public void onError(ANError anError) {

                        onErrorListener.onError(anError.toString());
                    }
                });


    }

    DownloadRequest downloadRequest;

    /**
     * Downloads with PRDownloader. If the tracker knows this URL and its download is neither
     * completed nor running, it is resumed and the method returns without attaching the new
     * listeners. Completed or running downloads fall through and start a new request.
     */
    void downloadWithLibrary(String url, File targetFile, FileDownloader.ResourceReadyListener resourceReadyListener) {
        if (activity.getDownloadTracker().downloadExists(url)) {
            int downloadId = Global.getIntegerValue(activity.getDownloadTracker().getDownloadID(url));
            if (PRDownloader.getStatus(downloadId) != Status.COMPLETED && PRDownloader.getStatus(downloadId) != Status.RUNNING) {
                PRDownloader.resume(downloadId);
                return;
            }
        }
        String dirPath = targetFile.getParent();
        String fileName = targetFile.getName();
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30000)
                .setConnectTimeout(30000)
                .build();
        // Initializes PRDownloader again on every call, with 30-second read and connect timeouts.
        PRDownloader.initialize(activity, config);

        downloadRequest = PRDownloader.download(url, dirPath, fileName)
                .build()
                .setOnStartOrResumeListener(() -> {
                })
                .setOnPauseListener(() -> {
                })
                .setOnCancelListener(() -> {
                    Log.d("xxxxxxxx", "download cancelled >>>" + url);
                })
                .setOnProgressListener(progress -> {

                    // Same percentage formula as above; for example, 300 of 1200 bytes gives 25.
                    long progr = (100L * progress.currentBytes) / progress.totalBytes;
                    progressListener.transferred(progr);
                });
        // Tags the request with the URL, so it can be found by the URL as well as by its id.
        downloadRequest.setTag(url);
                // The id returned by start is kept in the field that getDownloadId exposes.
                downloadId = downloadRequest
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        fileDownloadNotification.deleteNotification();

                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                        Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath(), bmOptions);
                        resourceReadyListener.onResourceReady(bitmap, targetFile.getAbsolutePath());
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        onErrorListener.onError(error.toString());
                    }

                });

    }

    public  void setFilePath(File filePath) {
        this.filePath = filePath;
    }
    private File filePath;
    public  File getFilePath() {
        return filePath;
    }

    public DownloadRequest getDownloadRequest() {
        return downloadRequest;
    }

    public static String guessFileNameFromUrl(String webURL) {
        String fileName = webURL.substring(webURL.lastIndexOf('/') + 1);
        return fileName;
    }




}
