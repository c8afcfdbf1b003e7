/*
 * Describes one tab within a group, with a name, id, level and visibility flag, and can open the
 * new-post screen for that tab. The addPost overloads pass the group and tab details as intent
 * extras and start NewStatusUpdateActivity for a result under Post.REFRESH_INTENT_CODE.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.InputManager.NewStatusUpdateActivity;

public class GroupTab
{
    private String name = "";
    private String id = "";
    private String level = "";
    private boolean visible = true;

    public GroupTab(){}

    public GroupTab(String id, String name, String level) {
        setName(name);
        setId(id);
        setLevel(level);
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void addPost(ManagedActivity activity, Group group,String type) {
        addPost( activity,  group,  type, false);
    }

    /**
     * The group is serialised through toString for the signed-in account and sent twice, as
     * groupdata and as data. isnew is always true here. The three-argument overload calls this
     * with allowAnon set to false.
     */
    public void addPost(ManagedActivity activity, Group group,String type,boolean allowAnon) {
        Intent intent = new Intent(activity, NewStatusUpdateActivity.class);
        intent.putExtra("group",group.getName());
        intent.putExtra("id", group.getId());
        intent.putExtra("allow_anon",allowAnon);
        intent.putExtra("groupdata", group.toString(activity.getMyAccountSingleton()));
        intent.putExtra("data", group.toString(activity.getMyAccountSingleton()));
        intent.putExtra("tabname",getName());
        intent.putExtra("tabid",getId());
        intent.putExtra("isnew",true);
        intent.putExtra("type",type);
        activity.startActivityForResult(intent, Post.REFRESH_INTENT_CODE);
    }

    public void setVisible(boolean visible){
        this.visible = visible;
    }

    public boolean getVisible(){

        return visible;
    }

    /**
     * Always returns the same fixed text, whatever the tab's fields hold.
     */
    public String getSubtitle() {
        return "Tap to select";
    }
}
