/*
 * A process-wide singleton that fetches the audio advert for a post from the server, keeps it as
 * currentAdvert and reports watches of it. It also runs a short skip countdown that updates a
 * label and the canSkip flag. getInstance keeps the activity from its first call for every later
 * call. notifyWatchToServer reports whatever currentAdvert holds, so it should follow a successful
 * getAdvert; before that it sends the default empty Advert.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.widget.TextView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Utils.CountdownTimer;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.TimerTickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAdvertProcessor {

    private static AudioAdvertProcessor audioAdvertProcessor;
    /**
     * Replaced only when a server response parses as JSON; failed fetches leave the previous
     * advert in place.
     */
    public Advert currentAdvert = new Advert();
    /**
     * Read by callers to decide whether a skip is allowed; each tick resets it to false until the
     * time left drops below 1.
     */
    public boolean canSkip = false;
    CountdownTimer countdownTimer;
    ManagedActivity managedActivity;

    /**
     * Not synchronized; the activity passed on the first call is kept and later arguments are
     * ignored.
     */
    public static AudioAdvertProcessor getInstance(ManagedActivity managedActivity){
        if(audioAdvertProcessor == null) audioAdvertProcessor = new AudioAdvertProcessor(managedActivity);
        return audioAdvertProcessor;
    }

    private AudioAdvertProcessor(ManagedActivity managedActivity){
        this.managedActivity = managedActivity;
    }

    /**
     * The listener receives the parsed Advert, or null when the response is empty, the JSON fails
     * to parse, or the request reports an error.
     */
    public void getAdvert(String postId, OnActionCompleteListener onActionCompleteListener) {

        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setOnInternetCompleteListener(result -> {
            if (result.equalsIgnoreCase("")) {
                onActionCompleteListener.onComplete(null);
                return;
            }

            try {
                currentAdvert = new Advert(new JSONObject(result));
                onActionCompleteListener.onComplete(currentAdvert);

            } catch (JSONException e) {
                onActionCompleteListener.onComplete(null);
            }
        });

        internetReader.setOnErrorListener(s -> {

            onActionCompleteListener.onComplete(null);
        });
        // A relative endpoint, sent with the post id and the current account's id.
        internetReader.setUrl("functions.php?getaudioad=true");
        internetReader.addParams("postid", postId);
        internetReader.addParams("myid", managedActivity.getMyAccountSingleton().getId());

        internetReader.setShowProgress(false);
        internetReader.setProgressMessage("Loading video");
        internetReader.start();
    }

    public void notifyWatchToServer(String postId) {
        VideoAdvertProcessor.notifyServer(managedActivity, currentAdvert, "ACTION_WATCH", postId);

    }

    /**
     * The timer is built with 6 and 1000, and each tick updates the label on the UI thread: "SKIP
     * AFTER - n" while the time left is at least 1, then "SKIP AD" with canSkip set to true. Each
     * call replaces the countdownTimer field.
     */
    public void startCountDown(TextView textView) {

        countdownTimer = new CountdownTimer(6, 1000, new TimerTickListener() {
            @Override
            public void onTick() {
                managedActivity.runOnUiThread(() -> {

                    if (countdownTimer.getTimeLeft() < 1) {
                        textView.setText("SKIP AD");
                        canSkip = true;
                    } else {
                        canSkip = false;
                        textView.setText("SKIP AFTER - " + countdownTimer.getTimeLeft());
                    }
                });
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {

            }
        });
        countdownTimer.run();
    }
}
