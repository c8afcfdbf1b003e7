/*
 * Callback with one no-argument method signalling an item click.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

public interface OnClickListener{
	public void onItemClicked();

}
