/*
 * Login callback that, after a successful login, sets RESULT_OK with an empty intent and finishes
 * the managed activity; a failed login leaves the activity open.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.app.Activity;
import android.content.Intent;

import com.norvivia.app.aquamou.Utils.LoginListener;

class ReLoginFinishResult implements LoginListener {
    final ReLoginFinishOnSelect parent;

    ReLoginFinishResult(ReLoginFinishOnSelect parent) {
        this.parent = parent;
    }

    @Override
    public void onLoggedIn() {
        var resultIntent = new Intent();
        // setResult has to come before finish for the caller to receive RESULT_OK.
        parent.actionUtil.managedActivity.setResult(Activity.RESULT_OK, resultIntent);
        parent.actionUtil.managedActivity.finish();
    }

    @Override
    public void onFail(String error) {

    }
}
