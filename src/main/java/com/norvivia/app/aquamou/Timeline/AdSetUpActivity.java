/*
 * Shows the ad set-up screen and provides a helper that switches a post's paid boost on or off on
 * the server. onCreate only inflates the layout. boostPostOrCancel works on whichever
 * ManagedActivity and Post it is passed, not on this activity's own fields. It configures one
 * InternetReader request, in which the post's isBoosted flag picks the endpoint, the progress text
 * and the success alert, and then starts it.
 */
package com.norvivia.app.aquamou.Timeline;

import android.os.Bundle;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Utils.InternetReader;

public class AdSetUpActivity extends ManagedActivity {

    public static final String CALL = "Call";
    public static final String WHATSAPP = "Send Message on WhatsApp";
    public static final String PLACE_ORDER = "Place Order";
    public static final String DONATE = "Donate";
    public static final String SUBSCRIBE = "Subscribe";
    public static final String JOIN = "Join";
    public static final String MESSAGE = "Send Message";
    public static final String NONE = "";
    public static final String VIEW = "View";
    public static final String COINS = "Coins";
    public static final String BUY = "Buy";

    String currentAction= WHATSAPP;
    Post notification = new Post();
    boolean isBusinessAd= false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_set_up);




    }

    /**
     * isBoosted is read once for each choice. For example, a boosted post goes to "unsponsorpost"
     * while showing "Canceling Boost", and on success the alert reads "Post boost ended
     * successfully".
     */
    public void boostPostOrCancel(final ManagedActivity activity, final Post currentNotification) {
        final ManagedActivity context = activity;
        final Post notification = currentNotification;
        InternetReader reader = new InternetReader(activity);
        reader.setOnInternetCompleteListener(string -> {
            // Only a reply of "OK", in any letter case, counts as success. Any other reply text is
            // shown to the user as given.
            if (string.equalsIgnoreCase("OK")) {
                activity.showAlert(notification.isBoosted()?"Post boost ended successfully": "Post has been boosted");
            } else {
                activity.showAlert(string);
            }
        });
        reader.setUrl(notification.isBoosted()?"functions.php?unsponsorpost=true":"functions.php?sponsorpost=true");
        reader.addParams("postid", notification.getId());
        reader.setShowProgress(true);
        reader.setProgressMessage(notification.isBoosted()?"Canceling Boost":"Boosting post");
        // A connection failure shows a toast instead of an alert, so the success listener does not
        // run.
        reader.setOnErrorListener(error -> context.toast("Could not connect."));
        // start is called last so the URL, parameters and listeners are all in place before the
        // request runs.
        reader.start();
    }
}
