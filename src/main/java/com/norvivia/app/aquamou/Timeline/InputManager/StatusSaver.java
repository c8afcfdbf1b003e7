/*
 * Keeps a backup of a post being written in NewStatusUpdateActivity, stored as three Global
 * records: "_title", "_content" and "_attachments" (a JSON array string). backUp writes all three,
 * hasBackUp tells whether any holds something, and restoreBackUp puts them back into the
 * activity's title, attachment list and content view. clear resets the records to the values
 * hasBackUp treats as empty.
 */
package com.norvivia.app.aquamou.Timeline.InputManager;

import android.util.Log;
import android.widget.TextView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.Utils.Attachment;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusSaver
{
    NewStatusUpdateActivity newStatusUpdateActivity;
    Global global;
    TextView contentView;

    public StatusSaver(NewStatusUpdateActivity newStatusUpdateActivity)
    {
        this.newStatusUpdateActivity = newStatusUpdateActivity;
        contentView = newStatusUpdateActivity.content;
        global = NewStatusUpdateActivity.global;
    }

    /**
     * The saving happens in the TaskLoader's runTask; the other callbacks are empty, so the caller
     * gets no signal when the save ends.
     */
    public void backUp()
    {
        new TaskLoader(newStatusUpdateActivity, new TaskLoader.OnTaskActionCompleteListener()
        {
            @Override
            public void onPreExecute()
            {

            }

            @Override
            public void onProgress(int progress)
            {

            }

            @Override
            public void onComplete(Object result)
            {

            }

            @Override
            public Object runTask()
            {
                global.saverec("_title", newStatusUpdateActivity.postTitle.getText().toString());
                global.saverec("_content", contentView.getText().toString());
                global.saverec("_attachments",getAttachmentsAsString());
                printRecords();
                return null;
            }

            private String getAttachmentsAsString()
            {
                JSONArray array = new JSONArray();
                for(Attachment a: newStatusUpdateActivity.attachments)
                {
                    // Attachments with id "-1" are left out, so they never come back on restore.
                    if(a.getId().equalsIgnoreCase("-1")) continue;
                    JSONObject o = new JSONObject();
                    try
                    {
                        o.put("path", a.getFilePath());
                        o.put("type", a.getType());
                    }
                    catch (JSONException e)
                    {
                    }
                    // The object is added even if a put failed, so an entry may lack "path" or
                    // "type".
                    array.put(o);
                }
                return array.toString();
            }
        }).start();
    }

    private void printRecords()
    {
        Log.d("xxxxxxx",global.readrec("_title")+">>>"+global.readrec("_content")+">>>>"+global.readrec("_attachments"));
    }

    public boolean hasBackUp()
    {
        // Title and content are trimmed, so whitespace alone is not a backup. For attachments,
        // length above 3 rules out the "[]" that clear writes (length 2), so at least one saved
        // entry is needed.
        return (global.readrec("_content").trim().length()>0 || global.readrec("_attachments").length()>3 || global.readrec("_title").trim().length()>0);
    }

    /**
     * Title and attachments go to the activity passed in, but content is written to the
     * contentView taken in the constructor.
     */
    public void restoreBackUp(NewStatusUpdateActivity newStatusUpdateActivity)
    {

        String title = global.readrec("_title");
        Log.d("xxxxxxx","setting title to "+title);
        printRecords();

        newStatusUpdateActivity.updatePostTitle(title,false);

        String attachmntString = global.readrec("_attachments");
        try
        {
            // Each entry becomes a new Attachment built from its "path"; its type is guessed again
            // from the file name, not read from the saved "type". If parsing fails partway, the
            // attachments added so far stay.
            JSONArray array = new JSONArray(attachmntString);
            for(int i=0;i<array.length();i++)
            {
                JSONObject o = array.getJSONObject(i);
                Attachment a = new Attachment();
                String path = o.getString("path");
                a.setFilePath(path);
                a.guessFileTypeFromName(new File(path).getName());
                // Restored attachments are appended to the current list, not put in its place.
                newStatusUpdateActivity.attachments.add(a);
            }
        }catch (Exception ex)
        {
        }
        // The adapter is notified once after the loop, so the list shows everything restored
        // together.
        newStatusUpdateActivity.attachmentAdapter.notifyDataSetChanged();

        contentView.setText(global.readrec("_content"));
    }

    public void clear()
    {
        global.saverec("_title","");
        global.saverec("_content","");
        global.saverec("_attachments","[]");
    }
}
