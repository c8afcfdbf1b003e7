// Stand-in for JcPlayer (com.github.jeancsanchez:JcPlayer, old Java line), which is not served.
// What the player reports to its status listener: the track, its length and the position (ms).
package com.example.jean.jcplayer;

public class JcStatus {
    private final JcAudio jcAudio;
    private final long duration;
    private final long currentPosition;

    public JcStatus(JcAudio jcAudio, long duration, long currentPosition) {
        this.jcAudio = jcAudio;
        this.duration = duration;
        this.currentPosition = currentPosition;
    }
}
