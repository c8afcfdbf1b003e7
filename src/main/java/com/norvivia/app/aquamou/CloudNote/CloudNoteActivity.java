/*
 * Names NewCloudProvider as the editor activity class and CloudNoteViewer as the note viewer
 * class.
 */
package com.norvivia.app.aquamou.CloudNote;

import com.norvivia.app.aquamou.ManagedActivity;

public class CloudNoteActivity extends ManagedActivity {

    public Class getEditor() {
        return NewCloudProvider.class;
    }

    public Class getNoteViewer() {
        return CloudNoteViewer.class;
    }
}
