/*
 * Holds one translation entry: id, name, date, file path, description, install count, uploading
 * user, a selected flag and a MIDI flag. The JSON constructor copies fields in order from named
 * keys. A missing key stops the rest of the copying and leaves the later fields at their defaults,
 * except "has_hymn", whose failure is caught on its own. getDownloadPath places the file under a
 * fixed folder in external storage.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.os.Environment;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Utils.User;

import java.io.File;

import org.json.JSONObject;

public class Translation {
    String id = "";
    String name = "";
    String date = "";
    String filePath = "";
    String installationCount = "";
    /**
     * A non-empty default, so an entry built with the empty constructor still has text.
     * getDescription substitutes "No description" only when the stored text is empty.
     */
    String description = "Tap to view translation";
    User user = new User();
    private boolean selected;
    private boolean hasMidi = false;

    public Translation() {

    }

    public Translation(JSONObject e) {
        try {
            setId(e.getString("id"));
            setName(e.getString("name"));
            setDate(e.getString("date"));
            setFilePath(e.getString("path"));
            setDescription(e.getString("description"));
            // Parsed in its own try, so a missing or unreadable "has_hymn" leaves hasMidi false
            // without skipping the count and user that follow.
            try {
                setHasMidi(Global.toBoolean(e.getString("has_hymn")));
            } catch (Exception e1) {

            }
            setInstallationCount(e.getString("download_count"));
            // The user is built from the same JSON object, and then its id is overwritten from the
            // "userid" key.
            setUser(new User(e));
            getUser().setId(e.getString("userid"));
        } catch (Exception e1) {

        }
    }

    public String getDescription() {
        // Empty text, such as a JSON "description" of "", is shown as "No description".
        return description.length() < 1 ? "No description" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getInstallationCount() {
        return installationCount;
    }

    public void setInstallationCount(String installationCount) {
        this.installationCount = installationCount;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public File getDownloadPath() {
        // Joins the stored path onto a fixed Translations subfolder of the external storage root.
        // For example, path "a.zip" ends up as that folder's a.zip.
        return new File(Environment.getExternalStorageDirectory(), "EasyWorship/Translations/" + getFilePath());
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHasMidi() {
        return hasMidi;
    }

    public void setHasMidi(boolean hasMidi) {
        this.hasMidi = hasMidi;
    }
}
