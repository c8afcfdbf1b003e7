package com.norvivia.app.aquamou.Timeline.Groups.NewChannelCreator;

import com.norvivia.app.aquamou.Timeline.Groups.NewGroupActivity;

/**
 * Creates a new channel: the channel form of NewGroupActivity, opened without a "group" extra, so
 * it sends newgroup and offers to open the channel once the server has made it. Callers start it
 * for result 2250 to refresh their lists afterwards.
 */
public class NewChannelCreator extends NewGroupActivity {
}
