// Stand-in for DMAudioStreamer (com.github.dibakarece:DMAudioStreamer, the modified version the app
// used), which is not served.
// One track: where to stream it from and what to show about it.
package dm.audiostreamer;

public class MediaMetaData {
    private String mediaId = "";
    private String mediaUrl = "";
    private String mediaTitle = "";
    private String mediaArtist = "";
    private String mediaAlbum = "";
    private String mediaComposer = "";
    private String mediaArt = "";
    private String mediaDuration = "";

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setMediaArtist(String mediaArtist) {
        this.mediaArtist = mediaArtist;
    }

    public void setMediaAlbum(String mediaAlbum) {
        this.mediaAlbum = mediaAlbum;
    }

    public void setMediaComposer(String mediaComposer) {
        this.mediaComposer = mediaComposer;
    }

    public void setMediaArt(String mediaArt) {
        this.mediaArt = mediaArt;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    void setMediaDuration(String mediaDuration) {
        this.mediaDuration = mediaDuration;
    }
}
