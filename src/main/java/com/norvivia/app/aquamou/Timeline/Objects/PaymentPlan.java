package com.norvivia.app.aquamou.Timeline.Objects;

import com.norvivia.app.aquamou.Global;

import org.json.JSONObject;

/**
 * One subscription plan of a group: an amount for a duration in days, ordered by level. Plans come
 * from the group's "plans" array; a group without plans has a default plan built from its own fee.
 */
public class PaymentPlan {
    private String id = "";
    private String amount = "";
    private String duration = "";
    private String level = "";

    public PaymentPlan(JSONObject object) {
        id = object.optString("id", "");
        amount = object.optString("amount", "");
        duration = object.optString("duration", "");
        level = object.optString("level", "");
    }

    /**
     * The group's own fee for 31 days, the period the two-argument subscribeToGroup passes.
     */
    public PaymentPlan(Group group) {
        id = group.getId();
        amount = group.getSubscriptionFee();
        duration = "31";
        level = "0";
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getDuration() {
        return duration;
    }

    public String getLevel() {
        return level;
    }

    public String getFormattedAmount() {
        return Global.formatCurrency(amount);
    }

    /**
     * For example "31" gives "31 Days" and "1" gives "1 Day".
     */
    public String getFormattedDuration() {
        return duration + (duration.equals("1") ? " Day" : " Days");
    }
}
