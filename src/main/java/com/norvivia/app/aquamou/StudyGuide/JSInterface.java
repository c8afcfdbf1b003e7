/*
 * Gives JavaScript in a WebView a saveText method, marked @JavascriptInterface, which stores the
 * comment under its tag through ManagedActivity's shared dbase.
 */
package com.norvivia.app.aquamou.StudyGuide;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.norvivia.app.aquamou.ManagedActivity;

public class JSInterface {
    Context context;

    public JSInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void saveText(String tag, String comment, String identity){
        ManagedActivity.dbase.saveComment(tag,comment);
    }
}
