// Stand-in for CameraView 1.x (com.otaliastudios:cameraview, the SessionType/VideoQuality API), which is
// not served at that API. No camera device can be had here, so this is a plain stand-in.
// The view shows that the camera is not available; its settings are kept, and recording takes
// no video, so no listener is called.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private SessionType sessionType = SessionType.VIDEO;
    private VideoQuality videoQuality = VideoQuality.MAX_480P;
    private VideoCodec videoCodec = VideoCodec.H_264;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        TextView note = new TextView(context);
        note.setText("Camera is not available");
        note.setTextColor(Color.WHITE);
        addView(note, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
        listeners.clear();
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setVideoCodec(VideoCodec videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void startCapturingVideo() {
    }

    public void startCapturingVideo(File file) {
    }

    public void stopCapturingVideo() {
    }
}
