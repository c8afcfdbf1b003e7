// Stand-in for JcPlayer (com.github.jeancsanchez:JcPlayer, old Java line), which is not served.
// A small player bar (title, play/pause button, time) that plays its playlist through
// android.media.MediaPlayer and reports to one status listener. createNotification shows the
// playing title as a notification with the given icon.
package com.example.jean.jcplayer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public class JcPlayerView extends LinearLayout {

    public interface JcPlayerViewStatusListener {
        void onPausedStatus(JcStatus jcStatus);

        void onContinueAudioStatus(JcStatus jcStatus);

        void onPlayingStatus(JcStatus jcStatus);

        void onTimeChangedStatus(JcStatus jcStatus);

        void onCompletedAudioStatus(JcStatus jcStatus);

        void onPreparedAudioStatus(JcStatus jcStatus);
    }

    private static final String CHANNEL = "jcplayer";
    private static final int NOTIFICATION_ID = 7071;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private final TextView playButton;
    private final TextView timeView;
    private final List<JcAudio> playlist = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private JcAudio current;
    private boolean prepared;
    private JcPlayerViewStatusListener statusListener;
    private int notificationIcon;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
                timeView.setText(DateUtils.formatElapsedTime(mediaPlayer.getCurrentPosition() / 1000));
                if (statusListener != null) statusListener.onTimeChangedStatus(status());
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The bar here has only a play/pause label, the title and the elapsed time; JcPlayer's own
     * view also has previous and next buttons and a seek bar.
     */
    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF263238);
        playButton = text(context, "PLAY", 0);
        titleView = text(context, "", 1);
        timeView = text(context, "", 0);
        playButton.setOnClickListener(v -> togglePause());
    }

    private TextView text(Context context, String value, float weight) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        view.setPadding(24, 24, 24, 24);
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void initPlaylist(List<JcAudio> audios) {
        playlist.clear();
        playlist.addAll(audios);
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public void registerStatusListener(JcPlayerViewStatusListener listener) {
        statusListener = listener;
    }

    /**
     * In this stub the call only stores the icon, and a notification with just the title is posted
     * once a track is prepared and cancelled on stop or completion, while JcPlayer's own
     * notification carries playback controls.
     */
    public void createNotification(int iconResource) {
        notificationIcon = iconResource;
    }

    public void playAudio(JcAudio audio) {
        stopPlayBack();
        current = audio;
        titleView.setText(audio.getTitle());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (statusListener != null) statusListener.onPreparedAudioStatus(status());
            mp.start();
            playButton.setText("PAUSE");
            showNotification();
            if (statusListener != null) statusListener.onPlayingStatus(status());
            handler.post(ticker);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            playButton.setText("PLAY");
            cancelNotification();
            if (statusListener != null) statusListener.onCompletedAudioStatus(status());
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            titleView.setText("Could not play " + audio.getTitle());
            return false;
        });
        try {
            mediaPlayer.setDataSource(audio.getPath());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.d("JcPlayerView", "could not play " + audio.getPath(), e);
            titleView.setText("Could not play " + audio.getTitle());
        }
    }

    private void togglePause() {
        if (mediaPlayer == null || !prepared) return;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setText("PLAY");
            if (statusListener != null) statusListener.onPausedStatus(status());
        } else {
            mediaPlayer.start();
            playButton.setText("PAUSE");
            if (statusListener != null) statusListener.onContinueAudioStatus(status());
            handler.post(ticker);
        }
    }

    public void stopPlayBack() {
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playButton.setText("PLAY");
        cancelNotification();
    }

    public void kill() {
        stopPlayBack();
        playlist.clear();
        current = null;
        titleView.setText("");
        timeView.setText("");
    }

    private JcStatus status() {
        long duration = prepared ? mediaPlayer.getDuration() : 0;
        long position = prepared ? mediaPlayer.getCurrentPosition() : 0;
        return new JcStatus(current, duration, position);
    }

    private void showNotification() {
        if (notificationIcon == 0 || current == null) return;
        NotificationManager manager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Audio", NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(getContext(), CHANNEL)
                .setSmallIcon(notificationIcon)
                .setContentTitle(current.getTitle())
                .setOngoing(true)
                .build());
    }

    private void cancelNotification() {
        if (notificationIcon == 0) return;
        ((NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
