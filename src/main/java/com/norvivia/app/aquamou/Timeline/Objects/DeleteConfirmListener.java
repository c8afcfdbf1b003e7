/*
 * Confirms event deletion: when the alert reports cancel, it asks the stored Event to delete
 * itself through the stored activity. Select does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

class DeleteConfirmListener implements OnAlertButtonClickListener {
    final Event event;
    final ManagedActivity managedActivity;

    DeleteConfirmListener(Event event, ManagedActivity managedActivity) {
        this.event = event;
        this.managedActivity = managedActivity;
    }

    // The second alert button ("DELETE") reports as cancel
    @Override
    public void onCancel() {
        event.delete(managedActivity);
    }

    @Override
    public void onSelect() {
    }
}
