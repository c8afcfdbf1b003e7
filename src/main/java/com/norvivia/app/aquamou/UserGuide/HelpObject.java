package com.norvivia.app.aquamou.UserGuide;

import com.sysdata.widget.accordion.Item;

/**
 * One question of the user guide: its server id, title and answer. The accordion tells items
 * apart by the numeric id.
 */
public class HelpObject extends Item {

    private final String id;
    private final String title;
    private final String body;

    public HelpObject(String id, String title, String body) {
        this.id = id;
        this.title = title;
        this.body = body;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    @Override
    public int getUniqueId() {
        try {
            return Integer.parseInt(id.trim());
        } catch (Exception e) {
            return id.hashCode();
        }
    }
}
