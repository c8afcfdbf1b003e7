/*
 * Exposes one static Update method that takes an activity and an EditText and leaves both
 * unchanged.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.widget.EditText;

import com.norvivia.app.aquamou.ManagedActivity;

public class MentionsEffectUpdater {

    public static void Update(ManagedActivity homeActivity, EditText mentionedInput){
    }

}
