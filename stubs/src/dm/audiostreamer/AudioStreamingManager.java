// Stand-in for DMAudioStreamer (com.github.dibakarece:DMAudioStreamer, the modified version the app
// used), which is not served.
// Streams one track at a time through android.media.MediaPlayer and reports its state
// (android.media.session.PlaybackState values), start, position every second while asked, and
// completion to the subscribed callback; the app's complete and error listeners hear the end or a
// failure of the track.
package dm.audiostreamer;

import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AudioStreamingManager {

    public interface OnCompleteListener {
        void onComplete();
    }

    public interface OnErrorListener {
        void onError();
    }

    private static AudioStreamingManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private MediaMetaData current;
    private boolean prepared;
    private CurrentSessionCallback callback;
    private OnCompleteListener onCompleteListener;
    private OnErrorListener onErrorListener;
    private boolean showPlayerNotification;
    private PendingIntent pendingIntent;

    private final Runnable seekBarUpdate = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (callback != null) callback.currentSeekBarPosition(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static synchronized AudioStreamingManager getInstance(Context context) {
        if (instance == null) instance = new AudioStreamingManager();
        return instance;
    }

    public void subscribesCallBack(CurrentSessionCallback callback) {
        this.callback = callback;
    }

    public void unSubscribeCallBack() {
        callback = null;
    }

    /**
     * Only stored here: this stub shows no player notification, whereas the library shows one
     * through its playback service when the flag is set.
     */
    public void setShowPlayerNotification(boolean showPlayerNotification) {
        this.showPlayerNotification = showPlayerNotification;
    }

    /**
     * Also only stored, since no notification is shown for it to open.
     */
    public void setPendingIntentAct(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getAudioLength() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public void onPlay(MediaMetaData media) {
        if (current != null && mediaPlayer != null && prepared && current.getMediaUrl().equals(media.getMediaUrl())) {
            mediaPlayer.start();
            state(PlaybackState.STATE_PLAYING);
            return;
        }
        cleanupPlayer(false, false);
        current = media;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            media.setMediaDuration(String.valueOf(mp.getDuration()));
            mp.start();
            state(PlaybackState.STATE_PLAYING);
            if (callback != null) callback.playCurrent(0, media);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            handler.removeCallbacks(seekBarUpdate);
            state(PlaybackState.STATE_STOPPED);
            if (callback != null) callback.playSongComplete();
            if (onCompleteListener != null) onCompleteListener.onComplete();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            failed("error " + what + "/" + extra);
            return true;
        });
        state(PlaybackState.STATE_BUFFERING);
        try {
            mediaPlayer.setDataSource(media.getMediaUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            failed(e.toString());
        }
    }

    private void failed(String reason) {
        Log.d("AudioStreamingManager", "could not play " + (current == null ? "" : current.getMediaUrl()) + ": " + reason);
        cleanupPlayer(false, false);
        state(PlaybackState.STATE_STOPPED);
        if (onErrorListener != null) onErrorListener.onError();
    }

    public void onPause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(seekBarUpdate);
            state(PlaybackState.STATE_PAUSED);
        }
    }

    public void onStop() {
        if (mediaPlayer != null && prepared) mediaPlayer.stop();
        cleanupPlayer(false, false);
        state(PlaybackState.STATE_STOPPED);
    }

    public void onSeekTo(long position) {
        if (mediaPlayer != null && prepared) mediaPlayer.seekTo((int) position);
    }

    public void scheduleSeekBarUpdate() {
        handler.removeCallbacks(seekBarUpdate);
        handler.post(seekBarUpdate);
    }

    public void cleanupPlayer(boolean releasePlayer, boolean clearCurrent) {
        handler.removeCallbacks(seekBarUpdate);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        if (clearCurrent) current = null;
    }

    private void state(int state) {
        if (callback != null) callback.updatePlaybackState(state);
    }
}
