/*
 * Declares a ManagedActivity subclass with no members of its own.
 */
package com.norvivia.app.aquamou.CloudNote;

import com.norvivia.app.aquamou.ManagedActivity;

public class CloudNoteViewer extends ManagedActivity {
}
