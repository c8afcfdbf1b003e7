/*
 * Posts a sticky TimelineRefreshEvent when the alert's select button fires, so a subscriber that
 * registers later still receives the refresh. Cancel does nothing.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Timeline.Objects.Events.TimelineRefreshEvent;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import org.greenrobot.eventbus.EventBus;

class DeleteRefreshListener implements OnAlertButtonClickListener {
    final Event event;

    DeleteRefreshListener(Event event) {
        this.event = event;
    }

    @Override
    public void onSelect() {
        EventBus.getDefault().postSticky(new TimelineRefreshEvent());
    }

    @Override
    public void onCancel() {
    }
}
