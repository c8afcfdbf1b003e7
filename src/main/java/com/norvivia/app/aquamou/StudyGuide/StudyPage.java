package com.norvivia.app.aquamou.StudyGuide;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;

import java.io.File;

import org.json.JSONObject;

public class StudyPage
{
    String fileName = "", zipName = "", date = "";

    public StudyPage(){}
    /**
     * Parse errors are swallowed: with "file" but no "zip" the file name is set and zipName stays
     * "".
     */
    public StudyPage(String json)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            setFileName(jsonObject.getString("file"));
            setZipName(jsonObject.getString("zip"));
        }catch (Exception e){}
    }

    public StudyPage(String fileName, String zipName)
    {
        setFileName(fileName);
        setZipName(zipName);
    }


    public String getFileName()
    {
        return fileName;
    }

    /**
     * Returns this for chaining; setZipName does not.
     */
    public StudyPage setFileName(String fileName)
    {
        this.fileName = fileName;

                return this;
    }

    public String getZipName()
    {
        return zipName;
    }

    public void setZipName(String zipName) {
        this.zipName = zipName;
    }



    /**
     * Inverse of the JSON constructor: file "p1" and zip "q1.zip" give an object with those two
     * keys and values.
     */
    public String toString()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("file", getFileName());
            jsonObject.put("zip", getZipName());
        }catch (Exception e){}

        return jsonObject.toString();
    }

    public String getLocation(HomeActivity homeActivity)
    {
        return new File(HomeActivity.global.getRoot(homeActivity), getFileName()).getAbsolutePath();
    }

    public String getZipLocation(AppCompatActivity appCompatActivity)
    {
        return new File(Global.getRoot(appCompatActivity), getZipName()).getAbsolutePath();
    }

    /**
     * Adds the .json suffix, so "lesson3" becomes "lesson3.json".
     */
    public String getFullFileName() {
        return getFileName()+".json";
    }

    public boolean hasImage(ManagedActivity managedActivity)
    {

        File f = new File(Global.getRoot(managedActivity)+"/images/"+getFileName()+".jpg");

        Log.d("tttttttttttttttttt", "file to exist is "+f.getAbsolutePath());
        // True when images/<fileName>.jpg exists, the file the installer writes for a top-level
        // .jpg entry of that name.
        return f.exists();
    }

    public File getImageFile(ManagedActivity managedActivity)
    {
        return new File(Global.getRoot(managedActivity)+"/images/"+getFileName()+".jpg");
    }
}
