/*
 * Receives the text entered at an admin password prompt and checks it with the server. It posts
 * the text as "password" to functions.php?verifyadmin=true through InternetReader, with the
 * progress message "Verifying password". The reply "OK", in any letter case, grants the
 * permission. Any other reply shows an "Invalid password" alert whose button denies it. A
 * connection error only shows a toast, and the permission listener is then never called.
 */
package com.norvivia.app.aquamou;

import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

class ManagedActivity$10
        implements StringSelectionListener {
    final ManagedActivity activity;
    final PermissionRequestListener permissionRequestListener;

    ManagedActivity$10(ManagedActivity activity, PermissionRequestListener permissionRequestListener) {
        this.activity = activity;
        this.permissionRequestListener = permissionRequestListener;
    }

    public void onCancel() {
    }

    public void onSelection(String s) {
        // The request is built and started inside runOnUiThread on the activity.
        activity.runOnUiThread(() -> {
            InternetReader internetReader = new InternetReader(ManagedActivity.getInstance());
            internetReader.setUrl("functions.php?verifyadmin=true");
            internetReader.addParams("password", s);
            internetReader.setOnInternetCompleteListener(result -> {
                // For example, "ok" and "Ok" also grant, while "OK " with a trailing space does
                // not.
                if (result.equalsIgnoreCase("OK")) {
                    permissionRequestListener.onGranted();
                } else {
                    activity.showAlert("Invalid password", new ManagedActivity$10$1(this, permissionRequestListener), "OK");
                }
            });
            internetReader.setShowProgress(true);
            internetReader.setProgressMessage("Verifying password");
            internetReader.setOnErrorListener(error -> {
                activity.toast("Could not connect");
            });
            internetReader.start();
        });
    }
}
