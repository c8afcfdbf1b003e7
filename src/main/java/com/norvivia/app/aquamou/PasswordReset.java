package com.norvivia.app.aquamou;

import com.norvivia.app.aquamou.AccountManager.PasswordResetActivity;

/**
 * The password reset screen for a user who already holds a reset code: email or phone, code and
 * the new password.
 */
public class PasswordReset extends PasswordResetActivity {
}
