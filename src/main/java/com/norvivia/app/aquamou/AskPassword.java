/*
 * Runs the whole flow from onCreate: a text dialog collects the phone number or email, the
 * inherited resetPassword asks for the code and calls back with a value shown in the alert, and
 * the alert's OK opens the reset screen. Each cancel and the OK path end with finish.
 */
package com.norvivia.app.aquamou;

import android.content.Intent;
import android.os.Bundle;

import com.norvivia.app.aquamou.AccountManager.PasswordResetActivity;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

/**
 * Asks for the phone number or email address of the account, has a reset code sent there and
 * then opens the reset screen for it. Cancelling closes the screen.
 */
public class AskPassword extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Reset Password");
        showTextProviderDialog("Enter your phone number or email address", "", 1, new StringSelectionListener() {
            @Override
            public void onSelection(String selection) {
                resetPassword(selection, object -> showAlert("Password reset code has been sent to " + object + ". Please enter it in the next page", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        Intent intent = new Intent(AskPassword.this, PasswordResetActivity.class);
                        // The extra is named email but carries whatever the user typed, a phone
                        // number included.
                        intent.putExtra("email", selection);
                        startActivity(intent);
                        // Calling finish after startActivity takes this screen off the back stack,
                        // so backing out of the reset screen does not return here.
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                }, "OK"));
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }
}
