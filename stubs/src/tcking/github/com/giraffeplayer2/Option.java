// Stand-in for GiraffePlayer2 (com.github.tcking:giraffeplayer2, a modified fork), which is not served.
// The video renderer (ijkplayer) cannot be had here, so this is a plain stand-in: the view shows the
// cover and a note that video playback is not available, and the player renders nothing.
// A player option (category, name, value) carried by VideoInfo.
package tcking.github.com.giraffeplayer2;

public class Option {
    private final int category;
    private final String name;
    private final Object value;

    private Option(int category, String name, Object value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public static Option create(int category, String name, Long value) {
        return new Option(category, name, value);
    }

    public static Option create(int category, String name, String value) {
        return new Option(category, name, value);
    }
}
