// Stand-in for GiraffePlayer2 (com.github.tcking:giraffeplayer2, a modified fork), which is not served.
// The video renderer (ijkplayer) cannot be had here, so this is a plain stand-in: the view shows the
// cover and a note that video playback is not available, and the player renders nothing.
// start() shows the "not available" note on its VideoView; nothing plays, so isPlaying() stays
// false and no listener callback is made.
package tcking.github.com.giraffeplayer2;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class GiraffePlayer {
    private final VideoView videoView;
    private boolean fullScreen;
    private int aspectRatio;
    private int position;

    GiraffePlayer(VideoView videoView) {
        this.videoView = videoView;
    }

    public void start() {
        videoView.showUnavailable(true);
    }

    public void stop() {
        videoView.showUnavailable(false);
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void toggleFullScreen() {
        fullScreen = !fullScreen;
    }

    public GiraffePlayer aspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void seekTo(int position) {
        this.position = position;
    }

    public IMediaPlayer getMediaPlayer() {
        return position -> this.position = (int) position;
    }
}
