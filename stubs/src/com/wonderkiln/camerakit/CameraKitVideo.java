// Stand-in for CameraKit's CameraKitVideo (com.wonderkiln:camerakit), which is not served.
// The event of a recorded video; no camera can be had here, so none is made.
package com.wonderkiln.camerakit;

import java.io.File;

public class CameraKitVideo {
    private final File videoFile;

    public CameraKitVideo(File videoFile) {
        this.videoFile = videoFile;
    }

    public File getVideoFile() {
        return videoFile;
    }
}
