package com.norvivia.app.aquamou.SetUp;

import android.os.Bundle;
import android.widget.ListView;

import com.norvivia.app.aquamou.ManagedActivity;

/**
 * Bible version settings: one row per version, to choose which versions are loaded and to delete
 * versions. The caller reloads its pages when this screen closes.
 */
public class ActivitySettings extends ManagedActivity {

    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        setTitle("Bible Versions");
        refreshList();
    }

    /**
     * Rebuilds the rows from the current list of versions, e.g. after one was deleted.
     */
    public void refreshList() {
        listView.setAdapter(new SettingsAdapter(this));
    }
}
