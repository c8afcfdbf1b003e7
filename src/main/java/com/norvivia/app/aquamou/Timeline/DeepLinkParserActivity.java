/*
 * Resolves a Firebase Dynamic Link when the screen resumes, takes the part after "url=" (or after
 * "url"), waits for login, and then closes. A flag on the application object makes the resume that
 * follows a parse skip resolving again and just clear the flag. Every branch of the login callback
 * ends in closeApp.
 */
package com.norvivia.app.aquamou.Timeline;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.norvivia.app.aquamou.Dashboard.HomeActivity;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;

public class DeepLinkParserActivity extends ManagedActivity {

    Global global;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be the app's Global class, or this cast throws.
        global = (Global) getApplicationContext();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume resolves the link and sets the flag, the next resume clears it
        // without resolving, and a third would resolve again.
        if(!global.justParsedDeepLink){
            setUpDynamicLink();
        }
        else global.justParsedDeepLink = false;
    }

    void setUpDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // Null when the intent carries no dynamic link; the screen then stays
                        // open, and a lookup failure below is only logged.
                        if (pendingDynamicLinkData != null) {
                            try{
                                deepLink = pendingDynamicLinkData.getLink();
                                // Set before parsing; a parse failure clears it again and closes
                                // this screen.
                                global.justParsedDeepLink = true;
                                Log.d("xxxxx", "deep "+deepLink.toString());
                                parseUrl(deepLink.toString());
                            }catch (Exception e){
                                Log.w("xxxxx", "parseUrl failed", e);
                                global.justParsedDeepLink = false;
                                closeApp();
                            }

                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("dddddd", "getDynamicLink:onFailure", e);

                    }
                });
    }





    void parseUrl(String url){
        String delimiter = "url";
        if(!url.contains("url="))
            delimiter = "url";
        else
            delimiter = "url=";
        String[] urls = Global.split(url, delimiter);
        String finalUrl = urls[1];
        Log.d("xxxxx", "final url "+finalUrl);

        ProcessAfterLoginOrCreateAccount((p)->{
            if (p==null)
                closeApp();
            else if(finalUrl.startsWith("@")){
                closeApp();
            }else{
                closeApp();
            }
        },true);

    }

    /**
     * Finishes first; if this was the last activity in its task, HomeActivity is started so the
     * user stays in the app.
     */
    public void closeApp(){
        finish();
        if(isTaskRoot())
            startActivity(HomeActivity.class);
    }
}
