/*
 * Handles the two buttons of a password recovery alert. Selecting opens PasswordResetActivity with
 * an empty "email" extra and finishes this activity. Cancelling instead prompts for a phone number
 * or email, which ManagedActivity$12$1 uses to request a reset code first.
 */
package com.norvivia.app.aquamou;

import android.content.Intent;
import android.text.InputType;

import com.norvivia.app.aquamou.AccountManager.PasswordResetActivity;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class ManagedActivity$12
        implements OnAlertButtonClickListener {
    final ManagedActivity activity;

    ManagedActivity$12(ManagedActivity activity) {
        this.activity = activity;
    }

    public void onCancel() {
        activity.showTextProviderDialog("Enter your phone number or email address", "", InputType.TYPE_CLASS_TEXT, new ManagedActivity$12$1(this));
    }

    public void onSelect() {
        Intent intent = new Intent(activity, PasswordResetActivity.class);
        intent.putExtra("email", "");
        activity.startActivity(intent);
        activity.finish();
    }
}
