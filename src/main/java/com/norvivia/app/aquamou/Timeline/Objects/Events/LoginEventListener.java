/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.norvivia.app.aquamou.Timeline.Objects.Events;

public class LoginEventListener {
}
