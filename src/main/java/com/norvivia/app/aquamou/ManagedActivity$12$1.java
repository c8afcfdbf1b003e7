/*
 * Passes the typed phone number or email to resetPassword. On success it alerts where the code
 * went, and that alert's button moves on to the reset screen.
 */
package com.norvivia.app.aquamou;

import com.norvivia.app.aquamou.Utils.StringSelectionListener;

class ManagedActivity$12$1
        implements StringSelectionListener {
    final ManagedActivity$12 parent;

    ManagedActivity$12$1(ManagedActivity$12 parent) {
        this.parent = parent;
    }

    public void onCancel() {
    }

    public void onSelection(String string) {
        parent.activity.resetPassword(string, destination -> {
            parent.activity.showAlert("Password reset code has been sent to " + destination + ". Please enter it in the next page", new ManagedActivity$12$1$1(this, string), "OK");
        });
    }
}
