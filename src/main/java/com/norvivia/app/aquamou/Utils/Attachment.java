package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.URLUtil;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A file attached to a post, comment or message: a local file (path, content uri or Base64 data)
 * about to be uploaded, or a file on the server, known by its stored name or url. Server names
 * are turned into full urls on InternetReader.blogimagedir. Downloads are saved in
 * Global.getAppDownloadPath() under the file name of the url, as FileDownloader saves them.
 * Video and audio lengths are in milliseconds.
 */
public class Attachment {

    public static final String[] AUDIO_FILTER = {"mp3", "wav", "ogg", "m4a", "aac", "amr", "flac"};
    public static final String[] VIDEO_FILTER = {"mp4", "3gp", "mkv", "webm", "avi", "mov"};
    static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    private String id = "";
    private String name = "";
    private String type = "";
    private String filePath = "";
    private String fileName = "";
    private String url = "";
    private String videoSnapshotUrl = "";
    private String snapShotName = "";
    private String videoLength = "";
    private String attachmentFileSize = "";
    private String RTMPUrl = "";
    private String RTMPDownloadURL = "";
    private String data = "";
    private Uri uri;
    private boolean uploaded;
    private boolean downloading;
    private boolean playing;
    private boolean isAdvert;
    private boolean skipAdvert;
    private boolean isSelected;
    private OnActionCompleteListener onAdvertCompletedListener;

    public Attachment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath == null ? "" : filePath;
    }

    /** The file name set, else that of the local file, else the attachment's name. */
    public String getFileName() {
        if (fileName.length() > 0) {
            return fileName;
        }
        if (filePath.length() > 0) {
            return new File(filePath).getName();
        }
        return name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    /** The stored name or url on the server, as it was given. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    /** The full url of the file on the server. */
    public String getImageUrl() {
        return fullUrl(url);
    }

    public void setImageUrl(String imageUrl) {
        setUrl(imageUrl);
    }

    public String getAttachmentFullUrl() {
        return getImageUrl();
    }

    /** The stream of a video: its RTMP url when it has one, else the file itself. */
    public String getVideoAttachmentServerUrl() {
        return RTMPUrl.length() > 0 ? RTMPUrl : getImageUrl();
    }

    /** The url of a video on the server's video path vodPath. */
    public String getFullVideoUrl(ManagedActivity activity, String vodPath) {
        return vodPath + url;
    }

    public void setVideoSnapshotUrl(String videoSnapshotUrl) {
        this.videoSnapshotUrl = videoSnapshotUrl == null ? "" : videoSnapshotUrl;
    }

    public String getVideoSnapshotFullUrl() {
        return fullUrl(videoSnapshotUrl);
    }

    public String getSnapShotName() {
        return snapShotName;
    }

    public void setSnapShotName(String snapShotName) {
        this.snapShotName = snapShotName == null ? "" : snapShotName;
    }

    public String getVideoSnapshotUrlFromName() {
        return fullUrl(snapShotName);
    }

    private static String fullUrl(String value) {
        if (value.length() < 1 || isFullUrl(value)) {
            return value;
        }
        return InternetReader.blogimagedir + value;
    }

    private static boolean isFullUrl(String value) {
        String lower = value.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("rtmp://") || lower.startsWith("/");
    }

    /** The length as "m:ss" when it is a number of milliseconds, else as it was given. */
    public String getVideoLength() {
        try {
            return formatTime(Long.parseLong(videoLength.trim()));
        } catch (Exception e) {
            return videoLength;
        }
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength == null ? "" : videoLength;
    }

    /** The size in bytes, as the server gives it. */
    public void setAttachmentFileSize(String attachmentFileSize) {
        this.attachmentFileSize = attachmentFileSize == null ? "" : attachmentFileSize;
    }

    public boolean hasFileSize() {
        return sizeInBytes() > 0;
    }

    public String getAttachmentFileSizeInMB() {
        return String.format("%.1f MB", sizeInBytes() / (1024.0 * 1024.0));
    }

    private long sizeInBytes() {
        try {
            return Long.parseLong(attachmentFileSize.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getRTMPUrl() {
        return RTMPUrl;
    }

    public void setRTMPUrl(String RTMPUrl) {
        this.RTMPUrl = RTMPUrl == null ? "" : RTMPUrl;
    }

    public String getRTMPDownloadURL() {
        return RTMPDownloadURL;
    }

    public void setRTMPDownloadURL(String RTMPDownloadURL) {
        this.RTMPDownloadURL = RTMPDownloadURL == null ? "" : RTMPDownloadURL;
    }

    /** The file's content as Base64, for an image that exists only in memory. */
    public void setData(String data) {
        this.data = data == null ? "" : data;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /** Sets the type from the extension of name; a name without one leaves the type as it is. */
    public void guessFileTypeFromName(String name) {
        if (name == null) {
            return;
        }
        String file = name;
        int query = file.indexOf('?');
        if (query >= 0) {
            file = file.substring(0, query);
        }
        int dot = file.lastIndexOf('.');
        if (dot < 0 || dot == file.length() - 1) {
            return;
        }
        String extension = file.substring(dot + 1).toLowerCase();
        if (Arrays.asList(IMAGE_EXTENSIONS).contains(extension)) {
            setType("IMAGE");
        } else if (Arrays.asList(VIDEO_FILTER).contains(extension)) {
            setType("VIDEO");
        } else if (Arrays.asList(AUDIO_FILTER).contains(extension)) {
            setType("AUDIO");
        } else if (extension.equals("zip")) {
            setType("ZIP");
        } else {
            setType("DOCUMENT");
        }
    }

    public boolean isImage() {
        return type.equalsIgnoreCase("IMAGE");
    }

    public boolean isVideo() {
        return type.equalsIgnoreCase("VIDEO");
    }

    public boolean isAudio() {
        return type.equalsIgnoreCase("AUDIO");
    }

    public boolean isHashTag() {
        return type.equalsIgnoreCase("HASHTAG");
    }

    /** Something to show: a file on the server, a local file or data. */
    public boolean isNotEmpty() {
        return url.length() > 0 || filePath.length() > 0 || uri != null || data.length() > 0;
    }

    public boolean isIgnoreSetUp() {
        return !isNotEmpty();
    }

    public boolean isDownloadable() {
        return (isVideo() || isAudio()) && url.length() > 0;
    }

    /** Where a download of this file is saved. */
    public File getDownloadPath() {
        return new File(Global.getAppDownloadPath(), URLUtil.guessFileName(getImageUrl(), null, null));
    }

    public boolean exists() {
        return getDownloadPath().exists();
    }

    public boolean isDownloaded() {
        return exists();
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean getIsAdvert() {
        return isAdvert;
    }

    public void setIsAdvert(boolean isAdvert) {
        this.isAdvert = isAdvert;
    }

    public boolean isSkipAdvert() {
        return skipAdvert;
    }

    public void setSkipAdvert(boolean skipAdvert) {
        this.skipAdvert = skipAdvert;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public OnActionCompleteListener getOnAdvertCompletedListener() {
        return onAdvertCompletedListener;
    }

    public void setOnAdvertCompletedListener(OnActionCompleteListener onAdvertCompletedListener) {
        this.onAdvertCompletedListener = onAdvertCompletedListener;
    }

    /** The local content: the file, else the picked uri, else the data. */
    public InputStream getInputStream(Context context) throws Exception {
        if (filePath.length() > 0) {
            return new FileInputStream(filePath);
        }
        if (uri != null) {
            return context.getContentResolver().openInputStream(uri);
        }
        return new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
    }

    public long getFileSize(Context context) {
        if (filePath.length() > 0) {
            return new File(filePath).length();
        }
        if (uri != null) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (index >= 0) {
                        return cursor.getLong(index);
                    }
                }
            } catch (Exception ignored) {
            }
            return -1;
        }
        return Base64.decode(data, Base64.DEFAULT).length;
    }

    private MediaMetadataRetriever retriever(Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (filePath.length() > 0) {
                retriever.setDataSource(filePath);
            } else {
                retriever.setDataSource(context, uri);
            }
        } catch (RuntimeException e) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            throw e;
        }
        return retriever;
    }

    /** The duration of the local video in milliseconds, "0" when it cannot be read. */
    public String getVideoLengthAsString(Context context) {
        try {
            MediaMetadataRetriever retriever = retriever(context);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            return duration == null ? "0" : duration;
        } catch (Exception e) {
            return "0";
        }
    }

    public String getAudioLengthAsString(Context context) {
        return getVideoLengthAsString(context);
    }

    public String getVideoSnapShotAsString(Context context) {
        return getVideoSnapShotAsString(context, false);
    }

    /**
     * A frame of the local video as a Base64 JPEG; with thumbnail, scaled so its longer side is
     * at most 480 pixels. "" when no frame can be read.
     */
    public String getVideoSnapShotAsString(Context context, boolean thumbnail) {
        try {
            MediaMetadataRetriever retriever = retriever(context);
            Bitmap frame = retriever.getFrameAtTime();
            retriever.release();
            if (frame == null) {
                return "";
            }
            int longer = Math.max(frame.getWidth(), frame.getHeight());
            if (thumbnail && longer > 480) {
                float scale = 480f / longer;
                frame = Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale),
                        Math.round(frame.getHeight() * scale), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /** A frame of the video at path. */
    public static Bitmap getSnapshot(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Milliseconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /** The icon of a file type: light icons for dark backgrounds, or dark ones; large for a play button. */
    public static int getIcon(String type, boolean light, boolean large) {
        if (type.equalsIgnoreCase("IMAGE")) {
            return light ? R.mipmap.gallery : R.drawable.gallery;
        }
        if (type.equalsIgnoreCase("VIDEO") || type.equalsIgnoreCase("HASHTAG")) {
            return large ? R.drawable.mviewer_videoplay : R.mipmap.playbtn;
        }
        if (type.equalsIgnoreCase("AUDIO")) {
            return light ? R.mipmap.audio : R.drawable.voice_note;
        }
        return light ? R.mipmap.file : R.drawable.ic_action_new_attachment_dark;
    }

    public int getIcon() {
        return getIcon(type, true, false);
    }

    public int getIcon(boolean large) {
        return getIcon(type, true, large);
    }

    public int getDarkIcon() {
        return getIcon(type, false, false);
    }
}
