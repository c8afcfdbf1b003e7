/*
 * Alert button handler that opens PasswordResetActivity. It passes the typed phone number or email
 * as the "email" extra, then finishes the ManagedActivity reached through its two parents.
 */
package com.norvivia.app.aquamou;

import android.content.Intent;

import com.norvivia.app.aquamou.AccountManager.PasswordResetActivity;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class ManagedActivity$12$1$1
        implements OnAlertButtonClickListener {
    final ManagedActivity$12$1 parent;
    final String selection;

    ManagedActivity$12$1$1(ManagedActivity$12$1 parent, String selection) {
        this.parent = parent;
        this.selection = selection;
    }

    public void onCancel() {
    }

    public void onSelect() {
        // parent.parent.activity is the ManagedActivity held by the ManagedActivity$12 that
        // started this chain.
        Intent intent = new Intent(parent.parent.activity, PasswordResetActivity.class);
        intent.putExtra("email", selection);
        parent.parent.activity.startActivity(intent);
        parent.parent.activity.finish();
    }
}
