/*
 * Callback contract for timer start, per-tick and completion events.
 */
package com.norvivia.app.aquamou.Utils;

public interface TimerTickListener {

    void onStart ();

    void onComplete ();

    void onTick ();
}
