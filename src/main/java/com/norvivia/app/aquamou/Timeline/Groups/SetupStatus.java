package com.norvivia.app.aquamou.Timeline.Groups;

import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

/**
 * One step of a channel's setup checklist: what it is, whether it is done, and the button that
 * runs it.
 */
public class SetupStatus {
    private final String title;
    private final String description;
    private final String action;
    private final boolean done;
    private final OnActionCompleteListener onActionCompleteListener;

    public SetupStatus(String title, String description, String action, boolean done, OnActionCompleteListener onActionCompleteListener) {
        this.title = title;
        this.description = description;
        this.action = action;
        this.done = done;
        this.onActionCompleteListener = onActionCompleteListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The label of the step's button.
     */
    public String getAction() {
        return action;
    }

    public boolean isDone() {
        return done;
    }

    public OnActionCompleteListener getOnActionCompleteListener() {
        return onActionCompleteListener;
    }
}
