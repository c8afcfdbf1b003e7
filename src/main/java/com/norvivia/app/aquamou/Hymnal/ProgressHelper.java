/*
 * Drives a FloatingActionButton's progress ring from a MediaPlayer's playback position.
 * startDeterminate resets the ring, shows the stop icon and starts a loop that, every 50 ms,
 * computes position * 100 / duration and sets it on the button. stop hides the progress and sets
 * currentProgress to 101, which ends the loop. startIndeterminate only switches the button to
 * indeterminate mode.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;

import com.github.clans.fab.FloatingActionButton;
import com.norvivia.app.aquamou.R;

public class ProgressHelper {
    private final FloatingActionButton button;
    private final Activity activity;
private Handler handle = new Handler();
    private MediaPlayer mediaPlayer;
    /**
     * Between 0 and 100 while polling; any value above 100 stops the loop from rescheduling.
     */
    private int currentProgress=0;

    public ProgressHelper(FloatingActionButton view, Activity activity, MediaPlayer mediaPlayer) {
        this.button = view;
        this.activity = activity;
        this.mediaPlayer = mediaPlayer;
    }

    private Runnable getRunnable(final Activity activity) {
        return () -> {
                if (currentProgress <= 100) {
                    int duration = mediaPlayer.getDuration();
                    int position = mediaPlayer.getCurrentPosition();
                    // For example, a position of 30000 ms in a 120000 ms track gives 25.
                    int percentage = (position * 100)/duration;
                    updateProgress(percentage);
                    button.setProgress(currentProgress, false);
                }

                // currentProgress is checked again before rescheduling, so a stop() that happens
                // between ticks ends the loop; each tick posts a new runnable.
                activity.runOnUiThread(() -> {
                    if (currentProgress <= 100) {
                        handle.postDelayed(getRunnable(activity),
                                50);
                    }
                });
        };
    }

    public void startIndeterminate(){
        button.setIndeterminate(true);
    }
    public void startDeterminate(){
        currentProgress = 0;
        button.setIndeterminate(false);
        button.setImageResource(R.drawable.ic_stop);
        button.setProgress(currentProgress, false);
        getRunnable(activity).run();
    }

    private void updateProgress(int progress){
        currentProgress = progress;
    }

    public void stop() {
        button.hideProgress();
        // 101 is the first value above the loop's limit of 100.
        currentProgress = 101;
    }
}
