// Stand-in for GiraffePlayer2 (com.github.tcking:giraffeplayer2, a modified fork), which is not served.
// The video renderer (ijkplayer) cannot be had here, so this is a plain stand-in: the view shows the
// cover and a note that video playback is not available, and the player renders nothing.
// Holds the default VideoInfo whose options apply to every video.
package tcking.github.com.giraffeplayer2;

public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private final VideoInfo defaultVideoInfo = new VideoInfo(null);

    public static PlayerManager getInstance() {
        return instance;
    }

    public VideoInfo getDefaultVideoInfo() {
        return defaultVideoInfo;
    }
}
