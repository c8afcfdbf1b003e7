// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java), which is not served.
// Only what the app calls on GiraffePlayer.getMediaPlayer().
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    void seekTo(long position);
}
