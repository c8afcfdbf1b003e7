/*
 * Interface for objects that reload their content in onRefresh.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

public interface Refreshable {
    public void onRefresh();
}
