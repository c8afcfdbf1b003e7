/*
 * Declares an empty public class with no members or behaviour.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

public class JCViewHolder {
}
