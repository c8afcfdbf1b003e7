/*
 * Reuses NewGalleryActivity to show an existing album. loadPage sets edit mode and parses the
 * album and group from the "data" and "group" extras that Album.view supplies. It then hides the
 * title field, loads the album's data and rebuilds the menu. Admins get an edit item that, after
 * admin permission is granted, opens the album in NewGalleryActivity.
 */
package com.norvivia.app.aquamou.Timeline.Groups.Gallery;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.PermissionRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewerActivity extends NewGalleryActivity {

    @Override
    public void loadPage() {
        // Set before loadPageData runs, so the inherited loading treats this album as existing.
        isEdit = true;
        try {
            currentAlbum = new Album(new JSONObject(getIntent().getStringExtra("data")));
        } catch (JSONException e) {
        }
        try {
            currentGroup = new Group(new JSONObject(getIntent().getStringExtra("group")));
        } catch (JSONException e) {
        }
            setTitle(currentAlbum.getTitle());
            title.setVisibility(View.GONE);
            loadPageData();
            // Rebuilds the menu now that currentGroup is set, so the admin check in
            // onCreateOptionsMenu uses the parsed group.
            invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(currentGroup.isAdmin(this)){
            getMenuInflater().inflate(R.menu.menu_image_viewer,menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_edit){
            // Editing opens only after getAdminPermission grants it; a denial does nothing.
            getAdminPermission(new PermissionRequestListener() {
                @Override
                public void onGranted() {
                    currentAlbum.edit(ImageViewerActivity.this,currentGroup);
                }

                @Override
                public void onDenied() {

                }
            });
        }
        return super.onOptionsItemSelected(item);
    }
}
