/*
 * Callback pair that reports a permission request as granted or as denied.
 */
package com.norvivia.app.aquamou.Utils;

public interface PermissionRequestListener {
    void onGranted();
    void onDenied();
}
