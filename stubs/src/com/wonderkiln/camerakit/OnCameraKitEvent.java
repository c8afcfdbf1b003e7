// Stand-in for CameraKit's OnCameraKitEvent (com.wonderkiln:camerakit), which is not served.
// Only marks a method as the handler of a CameraKit event of the given type.
package com.wonderkiln.camerakit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnCameraKitEvent {
    Class<?> value();
}
