/*
 * Callback receiving a row's object and its new checked state.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

public interface OnObjectCheckedListener {

     void onObjectChecked(Object subject, Boolean state);


}
