/*
 * Provides the capture, camera-facing and flash controls laid over a CameraView, and runs the
 * recording session. The constructor inflates the controls, picks the output file, creates the
 * static HopTimer and reads the ids of the camera and cover views, which are looked up from the
 * root view once attached. A capture click toggles recording. It either starts the timer and
 * capture, or, once enough ticks are counted, stops both, after which the camera listener hands
 * the saved file's path to the onComplete listener. The owning activity must call setActivity,
 * setOnComplete and setOnTickListener before recording starts.
 */
package com.norvivia.app.aquamou.Timeline.Camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.Flash;
import com.otaliastudios.cameraview.SessionType;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.HopTimer;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.TimerTickListener;
import com.wonderkiln.camerakit.CameraKitVideo;
import com.wonderkiln.camerakit.OnCameraKitEvent;

import java.io.File;

public class MyCameraControls extends LinearLayout {


    private long captureStartTime;
    private long captureDownTime;
    /**
     * Set on press and cleared on release; the delayed start in onTouchCapture checks it.
     */
    private boolean pendingVideoCapture;
    private boolean capturingVideo;

    private int cameraViewId = -1;
    private int coverViewId = -1;
    private View coverView;
    private CameraView cameraView;
    /**
     * Read by the activity so that back presses are ignored during recording.
     */
    boolean isRecording = false;
    /**
     * Static, so the listener set most recently by any instance receives ticks from the shared
     * timer.
     */
    private static TimerTickListener onTickListener;

    public MyCameraControls(Context context) {
        this(context, null);
    }

    public MyCameraControls(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    private int time;
    /**
     * Static so the activity can stop it in onDestroy; each new instance replaces it with a fresh
     * timer.
     */
    public static HopTimer hopTimer;

    File file;
    ImageView facingButton;
    ImageView flashButton;
    CameraCaptureActivity managedActivity;
    public void setActivity(CameraCaptureActivity ca){
        this.managedActivity=ca;
    }
    public  MyCameraControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.camera_controls, this);

        // The name is the construction time in milliseconds, in a public external storage
        // directory, and is chosen once, so every capture by this instance writes to the same
        // path. mkdir creates only the last directory level.
        file =  new File( Environment.getExternalStoragePublicDirectory( "ACME-LESSONS.EXAMPLE"),System.currentTimeMillis()+".mp4");
        if (!file.getParentFile().exists())file.getParentFile().mkdir();
        facingButton = findViewById(R.id.facingButton);
        flashButton = findViewById(R.id.flashButton);
        hopTimer = new HopTimer(3600*60, new HopTimer.HopTimeListener() {
            @Override
            public void onHopStarted() {

            }

            @Override
            public void onHop() {
                        // Each hop forwards to the tick listener, which throws a
                        // NullPointerException if setOnTickListener has not been called.
                        onTickListener.onTick();
            }

            @Override
            public void OnTimeExceeded() {

            }
        });

        ImageView captureButton = findViewById(R.id.captureButton);
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // isRecording is flipped first, and the branches below act on the new value.
               isRecording=!isRecording;
                Log.d("xxxxx","clicked "+isRecording);
                captureButton.setImageResource(isRecording?R.drawable.ic_shutter_pressed:R.drawable.ic_shutter_normal);

                if (isRecording){
                    managedActivity.settings.setVisibility(GONE);
                    managedActivity.quality.setVisibility(GONE);
                    hopTimer.start();
                    captureVideo();
                facingButton.setVisibility(GONE);
                flashButton.setVisibility(GONE);
                }else {
                    // Stopping before 20 ticks shows a toast and restores the recording state and
                    // pressed icon, so capture and the timer keep running.
                    if (getTime()<20){
                        Toast.makeText(context, "Video should be at least 20 seconds long", Toast.LENGTH_SHORT).show();
                    captureButton.setImageResource(R.drawable.ic_shutter_pressed);
                    isRecording=true;
                    return;
                    }
                    facingButton.setVisibility(VISIBLE);
                    flashButton.setVisibility(VISIBLE);
                    managedActivity.settings.setVisibility(VISIBLE);
                    managedActivity.quality.setVisibility(VISIBLE);
                    // Stopping capture makes the CameraView deliver the file through the listener
                    // added in captureVideo, which starts the activity's completion step.
                    cameraView.stopCapturingVideo();
                    hopTimer.stopTimer();
                }
            }
        });
        facingButton.setOnTouchListener((v,event)->{return  onTouchFacing(v,event);});
        flashButton.setOnTouchListener((v,event)->{
            return  onTouchFlash(v,event);
        });

        // Only the ids are read here, with -1 meaning unset; the views themselves are looked up in
        // onAttachedToWindow, when the root view holds them.
        if (attrs != null) {
            // get cameraViewId from attrs.xml
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.CameraControls,
                    0, 0);

            try {
                cameraViewId = a.getResourceId(R.styleable.CameraControls_cameraViewId, -1);
                coverViewId = a.getResourceId(R.styleable.CameraControls_coverViewId, -1);
            } finally {
                // A TypedArray must be recycled even if reading fails, so recycle sits in finally.
                a.recycle();
            }
        }

    }

    /**
     * Switches the session to video and then records into file. cameraView must already be
     * resolved in onAttachedToWindow, and a new listener is added on each call.
     */
    void captureVideo(){
        cameraView.setSessionType(SessionType.VIDEO);
        cameraView.addCameraListener(
                new CameraListener() {
                    @Override
                    public void onVideoTaken(File video) {
                        // The video has been saved; pass its path on.
                        onComplete.onComplete(video.getAbsolutePath());
                    }

                });
        cameraView.startCapturingVideo(file);
    }

    OnActionCompleteListener onComplete;
    public void setOnComplete(OnActionCompleteListener onComplete){
        this.onComplete=onComplete;
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The ids are searched from the root view, so the camera and cover views can sit anywhere
        // in the same hierarchy. A view of another type leaves cameraView null.
        if (cameraViewId != -1) {
            // get the CameraView from id
            View v = getRootView().findViewById(cameraViewId);
            if (v instanceof CameraView) {
                cameraView = (CameraView) v;
                setFacingImageBasedOnCamera();
            }
        }

        if (coverViewId != -1) {
            // get the cover view from id
            View v = getRootView().findViewById(coverViewId);
            if (v != null) {
                coverView = v;
                coverView.setVisibility(GONE);
            }
        }

    }

    /**
     * Shows the back-facing icon when the camera faces back, and the front icon otherwise.
     */
    private void setFacingImageBasedOnCamera(){
        if (cameraView.getFacing().equals(Facing.BACK)) {
            facingButton.setImageResource(R.drawable.ic_facing_back);
        } else {
            facingButton.setImageResource(R.drawable.ic_facing_front);
        }
    }

    @OnCameraKitEvent(CameraKitVideo.class)
    public void videoCaptured(CameraKitVideo video) {
    }

    /**
     * Press-and-hold recording: a press schedules a start after 250 ms, and releasing first clears
     * pendingVideoCapture so the delayed task does nothing. A 400 ms hold records from 250 ms
     * until release, while a 100 ms tap records nothing.
     */
    boolean onTouchCapture(View v, MotionEvent e) {
        handleViewTouchFeedback(v, e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                captureDownTime = System.currentTimeMillis();
                pendingVideoCapture = true;
                postDelayed(() -> {
                    if (pendingVideoCapture) {
                        capturingVideo = true;
                        cameraView.startCapturingVideo();
                    }
                }, 250);
                break;

            case MotionEvent.ACTION_UP:
                pendingVideoCapture = false;
                if (capturingVideo) {
                    capturingVideo = false;
                    cameraView.stopCapturingVideo();
                }
                break;
        }

        return true;
    }

    boolean onTouchFacing(View v, MotionEvent e) {
        handleViewTouchFeedback(v, e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                // Fading the cover in over 300 ms hides the preview while the camera switches.
                // coverView must have been resolved from coverViewId, or this throws.
                coverView.setAlpha(0);
                coverView.setVisibility(VISIBLE);

                coverView.animate().alpha(1).setStartDelay(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Facing is toggled only after the fade-in ends. The cover then fades out
                        // over 300 ms after a 200 ms pause and is hidden again.
                        if (cameraView.getFacing().equals(Facing.FRONT)) {
                            cameraView.setFacing(Facing.BACK);
                            changeViewImageResource((ImageView)v,R.drawable.ic_facing_front);
                        } else {
                            cameraView.setFacing(Facing.FRONT);
                            changeViewImageResource((ImageView)v,R.drawable.ic_facing_back);

                        }

                        coverView.animate().alpha(0).setStartDelay(200).setDuration(300).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                coverView.setVisibility(GONE);
                            }
                        }).start();
                    }
                }).start();

                break;
        }

        return true;
    }

    boolean onTouchFlash(View v, MotionEvent e) {

        handleViewTouchFeedback(v, e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
                // Any flash mode other than OFF counts as on, so the next release turns the flash
                // off.
                if (cameraView.getFlash().equals(Flash.OFF)) {

                    cameraView.setFlash(Flash.ON);
                    changeViewImageResource((ImageView)v,R.drawable.ic_flash_on);
                } else {
                    cameraView.setFlash(Flash.OFF);
                    changeViewImageResource((ImageView)v,R.drawable.ic_flash_off);
                }
                break;
        }

        return true;
    }

    /**
     * Shrinks the view to 88% on press and restores it on release; other actions, such as cancel,
     * leave the scale unchanged.
     */
    boolean handleViewTouchFeedback(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownAnimation(v);
                break;

            case MotionEvent.ACTION_UP:
                touchUpAnimation(v);
                break;
        }

        return true;
    }

    void touchDownAnimation(View v) {
        v.animate().scaleX(0.88f).scaleY(0.88f).setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    void touchUpAnimation(View v) {
        v.animate().scaleX(1).scaleY(1).setDuration(300)
                .setInterpolator(new OvershootInterpolator())
                .start();
    }

    /**
     * Rotation is reset so each call spins a full 360 degrees over 400 ms, and the image swaps at
     * 120 ms, partway through the spin.
     */
    void changeViewImageResource(ImageView v, int imageResource) {
        v.setRotation(0);
        v.animate().rotationBy(360).setDuration(400).setInterpolator(new OvershootInterpolator())
                .start();

        v.postDelayed(() -> v.setImageResource(imageResource), 120);
    }



    public void setOnTickListener(TimerTickListener onTickListener) {
        MyCameraControls.onTickListener =onTickListener;
    }

    /**
     * Set by the activity on each tick; the capture click compares it against the 20-tick minimum.
     */
    public void setTime(int time){
        this.time=time;
    }
    public int getTime(){
       return this.time;
    }
}
