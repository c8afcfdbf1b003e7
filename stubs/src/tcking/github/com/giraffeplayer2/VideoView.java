// Stand-in for GiraffePlayer2 (com.github.tcking:giraffeplayer2, a modified fork), which is not served.
// The video renderer (ijkplayer) cannot be had here, so this is a plain stand-in: the view shows the
// cover and a note that video playback is not available, and the player renders nothing.
// Shows the cover image, a play button, the advert skip counter and a note when playback is asked
// for.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class VideoView extends FrameLayout {
    private final ImageView coverView;
    private final TextView playButton;
    private final TextView messageView;
    private final TextView counter;
    private final GiraffePlayer player = new GiraffePlayer(this);
    private VideoInfo videoInfo;
    private PlayerListener playerListener;
    private Runnable startPlayOverride;
    private Runnable onReplayListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        messageView = label(context, "Video playback is not available", Gravity.CENTER);
        messageView.setVisibility(GONE);
        playButton = label(context, "PLAY", Gravity.CENTER);
        playButton.setOnClickListener(v -> {
            if (startPlayOverride != null) startPlayOverride.run();
            else player.start();
        });
        counter = label(context, "", Gravity.BOTTOM | Gravity.END);
        counter.setVisibility(GONE);
    }

    private TextView label(Context context, String text, int gravity) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0x99000000);
        view.setPadding(24, 12, 24, 12);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    void showUnavailable(boolean show) {
        messageView.setText("Video playback is not available");
        messageView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Only stores the info and hides the note: nothing is loaded from its uri and its options are
     * never read, unlike the library, where this binds the video to the view's player.
     */
    public VideoView videoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        showUnavailable(false);
        return this;
    }

    public VideoView setVideoPath(String path) {
        return videoInfo(new VideoInfo(Uri.parse(path)));
    }

    public GiraffePlayer getPlayer() {
        return player;
    }

    public VideoView setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
        return this;
    }

    public PlayerListener getPlayerListener() {
        return playerListener;
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public View getSkipButton() {
        return counter;
    }

    public TextView getCounter() {
        return counter;
    }

    public void showAdvertControls() {
        counter.setVisibility(VISIBLE);
    }

    public void hideAdvertControls() {
        counter.setVisibility(GONE);
    }

    public void showControls() {
        playButton.setVisibility(VISIBLE);
    }

    public void hideControls() {
        playButton.setVisibility(GONE);
    }

    public void showLoadingScreen() {
        messageView.setText("Loading...");
        messageView.setVisibility(VISIBLE);
    }

    public void setPlayButtonVisible(boolean visible) {
        playButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStartPlayOverride(Runnable startPlayOverride) {
        this.startPlayOverride = startPlayOverride;
    }

    public void setOnReplayListener(Runnable onReplayListener) {
        this.onReplayListener = onReplayListener;
    }
}
