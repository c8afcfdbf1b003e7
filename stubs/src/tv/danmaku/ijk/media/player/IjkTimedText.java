// Stand-in for ijkplayer's IjkTimedText (tv.danmaku.ijk.media:ijkplayer-java), which is not served.
// Only a type in GiraffePlayer2's listener; a subtitle line of the video.
package tv.danmaku.ijk.media.player;

public class IjkTimedText {
}
