// Stand-in for DMAudioStreamer (com.github.dibakarece:DMAudioStreamer, the modified version the app
// used), which is not served.
// What the player tells the screen that shows it.
package dm.audiostreamer;

public interface CurrentSessionCallback {
    void updatePlaybackState(int state);

    void playSongComplete();

    void currentSeekBarPosition(int progress);

    void playCurrent(int indexP, MediaMetaData currentAudio);

    void playNext(int indexP, MediaMetaData currentAudio);

    void playPrevious(int indexP, MediaMetaData currentAudio);
}
