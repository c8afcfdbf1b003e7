// Stand-in for GiraffePlayer2 (com.github.tcking:giraffeplayer2, a modified fork), which is not served.
// The video renderer (ijkplayer) cannot be had here, so this is a plain stand-in: the view shows the
// cover and a note that video playback is not available, and the player renders nothing.
// What to play: the uri, a title, the aspect ratio and the player options.
package tcking.github.com.giraffeplayer2;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {
    private final Uri uri;
    private String title = "";
    private int aspectRatio;
    private final List<Option> options = new ArrayList<>();

    public VideoInfo(Uri uri) {
        this.uri = uri;
    }

    public VideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoInfo setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public VideoInfo addOption(Option option) {
        options.add(option);
        return this;
    }
}
