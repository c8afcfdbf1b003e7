// Stand-in for CameraView 1.x (com.otaliastudios:cameraview, the SessionType/VideoQuality API), which is
// not served at that API. No camera device can be had here, so this is a plain stand-in.
package com.otaliastudios.cameraview;

public enum VideoCodec {
    H_264
}
