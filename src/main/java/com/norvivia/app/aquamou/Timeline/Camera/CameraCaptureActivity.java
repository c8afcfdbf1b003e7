/*
 * Records a front-camera H.264 video at a user-chosen quality and returns a fast-start copy of it
 * to the caller. Quality is read from saved settings at start and rewritten by a bottom-sheet
 * menu, and each choice sets the camera quality and the label together. MyCameraControls drives
 * recording and calls back in two ways: a tick listener advances the on-screen clock, and a
 * completion listener receives the recorded file's path. That path is processed in a TaskLoader,
 * and the activity then finishes with RESULT_OK and a "data" extra.
 */
package com.norvivia.app.aquamou.Timeline.Camera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.Facing;
import com.otaliastudios.cameraview.VideoCodec;
import com.otaliastudios.cameraview.VideoQuality;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.QtFastStart;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.TaskLoader;
import com.norvivia.app.aquamou.Utils.TimerTickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Records a video through MyCameraControls and writes a fast-start copy beside it. The copy's
 * absolute path, or the recording's own path if the copy fails, is returned as the "data" extra
 * with RESULT_OK.
 */
public class CameraCaptureActivity extends ManagedActivity {
    MyCameraControls cameraControls;
    String filePath;
    public ImageView settings;
    public TextView quality;

    CameraView camera;
    TextView counter;
    int count=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_capture);
        counter = findViewById(R.id.counter);
        camera = findViewById(R.id.camera);
        // The camera follows this activity's lifecycle, and onResume and onPause also start and
        // stop it explicitly.
        camera.setLifecycleOwner(this);

        camera.setVideoCodec(VideoCodec.H_264);
        camera.setFacing(Facing.FRONT);

        // Saved values "0", "1" and "2" map to lowest, QVGA-capped and 480p-capped quality. Any
        // other value matches no case, so the camera keeps its default and the label keeps its
        // layout text. The menu below writes the same three values, so a choice carries over to
        // the next launch.
        String savedQuality = getSettings("quality","0");
        quality = findViewById(R.id.quality);
        switch (savedQuality){
            case "0":
            {
                camera.setVideoQuality(VideoQuality.LOWEST);
                quality.setText("Low Quality");
                break;
            }
            case "1":
            {
                camera.setVideoQuality(VideoQuality.MAX_QVGA);
                quality.setText("Medium Quality");
                break;
            }
            case "2":
            {
                quality.setText("High Quality");
                camera.setVideoQuality(VideoQuality.MAX_480P);
                break;
            }

        }
        cameraControls = findViewById(R.id.control);
        settings = findViewById(R.id.settings);
        // setActivity must run before the capture button is pressed, because the click handler
        // hides this activity's settings and quality views.
        cameraControls.setActivity(this);
        // The info view opens the same settings menu as the settings button.
        findViewById(R.id.info).setOnClickListener(v->{
            settings.performClick();
        });
        settings.setOnClickListener(v->{
            ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
            menuButtons.add(new DynamicMenuButton("Low Quality Video", ()->{
                quality.setText("Low Quality");
                saveSettings("quality","0");
                camera.setVideoQuality(VideoQuality.LOWEST);
            }));

            menuButtons.add(new DynamicMenuButton("Medium Quality Video (Recommended)", ()->{
                quality.setText("Medium Quality");
                saveSettings("quality","1");
                camera.setVideoQuality(VideoQuality.MAX_QVGA);
            }));   menuButtons.add(new DynamicMenuButton("Highest Quality Video", ()->{
                quality.setText("High Quality");
                saveSettings("quality","2");
                camera.setVideoQuality(VideoQuality.MAX_480P);
            }));

            showBottomSheet("Settings",menuButtons,R.drawable.def_logo);

        });
        // Runs once recording stops; result is the absolute path of the recorded file, passed as a
        // String.
        cameraControls.setOnComplete(result -> {
            filePath = (String) result;

            File file = new File(filePath);
            // The copy goes in the same directory with a "mooved_" prefix, so /x/123.mp4 becomes
            // /x/mooved_123.mp4. filePath points at the copy first and is reset only if writing
            // the copy fails.
            File nFile = new File(file.getParent(),"mooved_"+file.getName());
            filePath=nFile.getAbsolutePath();
            new TaskLoader(this, new TaskLoader.OnTaskActionCompleteListener() {
                @Override
                public void onPreExecute(){
                    pd.setMessage("Processing your video");
                    pd.show();
                }
                @Override
                public Object runTask(){
                    // Write a fast-start copy of the recorded video
                    try {
                        // A failure here is logged, and onComplete then returns the original
                        // recording's path.
                        QtFastStart.fastStart(file, nFile);
                    } catch (QtFastStart.QtFastStartException e) {
                        Log.e("QtFastStart", e.toString());
                        filePath = file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.e("QtFastStart", e.toString());
                        filePath = file.getAbsolutePath();
                    }
                    return null;
                }

                @Override
                public void onComplete(Object T) {
                    // Any exception here is swallowed, so if building the reply throws, the
                    // activity stays open without a result.
                    try {
                        pd.dismiss();
                        Log.d("xxxxx", "video path si " + filePath);

                        Intent i = new Intent();
                        // The caller reads the final path, either the copy or the original
                        // recording, from the "data" extra.
                        i.putExtra("data", filePath);
                        setResult(RESULT_OK,i);

                        finish();
                    } catch (Exception e) {}
                }
                @Override
                public void onProgress(int percentageComplete) {

                }
            }).start();

        });

        cameraControls.setOnTickListener(new TimerTickListener() {
            @Override
            public void onTick() {
                // The update touches views, so it is posted to the UI thread.
                runOnUiThread(()->{
                    // The controls receive count before it is incremented, so getTime trails the
                    // displayed seconds by one. The 20-second minimum in MyCameraControls checks
                    // that lagging value.
                    cameraControls.setTime(count);
                    count++;

                    // Converts the tick count to hours, minutes and seconds; for example, 3725
                    // becomes 01:02:05.
                    int totalSecs = count;
                    int hours = totalSecs / 3600;
                    int minutes = (totalSecs / 60) % 60;
                    int seconds = totalSecs % 60;

                    String timeString = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
                    counter.setText(timeString);

                });
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        camera.start();
    }

    @Override
    protected void onPause() {
        camera.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        camera.destroy();
        // hopTimer is static and shared, so it is stopped here to end ticks once this screen is
        // gone.
        MyCameraControls.hopTimer.stopTimer();
    }

    @Override
    public void onBackPressed(){
        try {
            // Back is ignored while recording, so recording can only be stopped with the capture
            // button. Otherwise the activity closes without setting a result.
            if (cameraControls.isRecording){

            }
            else {
                finish();
            }
        }catch (Exception e){}

    }
}
