// Stand-in for CameraKit's CameraKitVideo (com.wonderkiln:camerakit), which is not served.
// The event of a recorded video; no camera can be had here, so none is made.
package com.wonderkiln.camerakit;

public class CameraKitVideo {
}
