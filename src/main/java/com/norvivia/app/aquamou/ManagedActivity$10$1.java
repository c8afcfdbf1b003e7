/*
 * Button handler for the "Invalid password" alert: selecting reports the permission as denied
 * through the stored listener, and cancelling does nothing.
 */
package com.norvivia.app.aquamou;

import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;

class ManagedActivity$10$1
        implements OnAlertButtonClickListener {
    final ManagedActivity$10 parent;
    final PermissionRequestListener permissionRequestListener;

    ManagedActivity$10$1(ManagedActivity$10 parent, PermissionRequestListener permissionRequestListener) {
        this.parent = parent;
        this.permissionRequestListener = permissionRequestListener;
    }

    public void onCancel() {
    }

    public void onSelect() {
        permissionRequestListener.onDenied();
    }
}
