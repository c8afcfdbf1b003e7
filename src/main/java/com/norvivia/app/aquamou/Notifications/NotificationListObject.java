/*
 * A notification list that counts unread items, meaning not acted upon and not from a group; three
 * unacted items with one from a group gives 2.
 */
package com.norvivia.app.aquamou.Notifications;

import java.util.ArrayList;

public final class NotificationListObject extends ArrayList<Notification> {
    public int getUnreadNotificationCount(){
        int notificationCount=0;
        for(Notification notification:this){
            if(!notification.isActedUpon()) {
                if(!notification.isFromGroup())
                    notificationCount++;
            }
        }
        return notificationCount;
    }
}
