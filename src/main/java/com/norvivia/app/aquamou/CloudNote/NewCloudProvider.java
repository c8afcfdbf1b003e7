/*
 * Declares a ManagedActivity subclass that adds no members or behaviour.
 */
package com.norvivia.app.aquamou.CloudNote;

import com.norvivia.app.aquamou.ManagedActivity;

public class NewCloudProvider extends ManagedActivity {
}
