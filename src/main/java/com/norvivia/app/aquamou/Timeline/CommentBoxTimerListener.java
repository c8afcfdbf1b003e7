/*
 * Waits for the comment box's countdown to end, then puts focus in the fragment's comment field,
 * opens the keyboard and starts the box's ten-second auto-dismiss.
 */
package com.norvivia.app.aquamou.Timeline;

import android.view.View;

import com.norvivia.app.aquamou.Utils.TimerTickListener;

class CommentBoxTimerListener implements TimerTickListener {
    final SingleSchoolHomeFragment schoolHomeFragment;
    final View commentBox;

    CommentBoxTimerListener(SingleSchoolHomeFragment schoolHomeFragment, final View commentBox) {
      this.schoolHomeFragment = schoolHomeFragment;
        this.commentBox = commentBox;

    }
    public void onStart() {
    }

    public void onTick() {
    }

    /**
     * The pending dismiss is removed before activateDismissSequence replaces handler and runnable.
     * Otherwise the old runnable would stay queued on the old handler.
     */
    public void onComplete() {
        schoolHomeFragment.mBottomPanel.getEmojiEditText().requestFocus();
        schoolHomeFragment.mBottomPanel.getEmojiEditText().requestFocusFromTouch();
        schoolHomeFragment.managedActivity.openKeyboard();
        if (schoolHomeFragment.handler != null) {
            schoolHomeFragment.handler.removeCallbacks(schoolHomeFragment.runnable);
        }

        schoolHomeFragment.activateDismissSequence(commentBox);
    }
}
