/*
 * Holds one hymn: id, name, text, optional number, a type that defaults to "-1" and an editor
 * User. The single-string constructor and toString use the same JSON keys id, name and hymn, so
 * toString output can be parsed back. Type, number and editor are not carried over. fromJSON fills
 * an existing object from the first element of a JSON array, taking the hymn text from base64 and
 * the editor from the same object. Parse errors are swallowed, so any field not yet reached keeps
 * its default.
 */
package com.norvivia.app.aquamou.Hymnal;

import androidx.annotation.NonNull;

import com.norvivia.app.aquamou.Utils.MyBase64;
import com.norvivia.app.aquamou.Utils.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class Hymn {
    private User editor = new User();

    public Hymn(int id, String hymn, String name) {
        setId(String.valueOf(id));
        setName(name);
        setHymn(hymn);
    }

    String name = "";
    String id = "";
    String hymn = "";
    /**
     * Unlike the other string fields this starts as null until setHymnNumber is called.
     */
    private String hymnNumber;
    String hymnType = "-1";

    public Hymn() {

    }

    /**
     * Fields are set in order id, name, hymn, so a missing key leaves the fields after it at their
     * defaults.
     */
    public Hymn(String forJsonToVerse) {
        JSONObject text;
        try {
            text = new JSONObject(forJsonToVerse);
            setId(text.getString("id"));
            setName(text.getString("name"));
            setHymn(text.getString("hymn"));
        } catch (Exception e) {
        }
    }

    /**
     * Only name and id are set; the hymn text stays empty.
     */
    public Hymn(String id, String name){
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHymn() {
        return hymn;
    }

    public String getFormattedHymn() {
        // Turns line breaks into HTML breaks for display, e.g. "a\nb" becomes "a<br />b".
        return hymn.replace("\n", "<br />");
    }

    public void setHymn(String hymn) {
        this.hymn = hymn;
    }

    @NonNull
    @Override
    public String toString() {
        JSONObject text = new JSONObject();
        try {
            text.put("id", id);
            text.put("name", name);
            text.put("hymn", hymn);
        } catch (Exception e) {

        }

        return text.toString();
    }

    public String getHymnNumber() {
        return hymnNumber;
    }

    public void setHymnNumber(String hymnNumber) {
        this.hymnNumber = hymnNumber;
    }

    public String getHymnType() {
        return hymnType;
    }

    public void setHymnType(String hymnType) {
        this.hymnType = hymnType;
    }

    /**
     * Mutates and returns this object; only index 0 of the array is read and later elements are
     * ignored.
     */
    public Hymn fromJSON(String jsonArray) {
        try {
            JSONArray array = new JSONArray(jsonArray);
            JSONObject object = array.getJSONObject(0);
            setHymn(MyBase64.decodeToString(object.getString("processhymn")));
            setEditor(new User().fromJSONObject(object.toString()));
            setId(object.getString("id"));
        } catch (Exception e) {

        }
        return this;
    }

    public User getEditor() {
        return editor;
    }

    public void setEditor(User editor) {
        this.editor = editor;
    }
}
