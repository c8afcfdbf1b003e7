// Stand-in for CameraView 1.x (com.otaliastudios:cameraview, the SessionType/VideoQuality API), which is
// not served at that API. No camera device can be had here, so this is a plain stand-in.
// Callbacks of the camera; only the one the app overrides.
package com.otaliastudios.cameraview;

import java.io.File;

public abstract class CameraListener {
    public void onVideoTaken(File video) {
    }
}
