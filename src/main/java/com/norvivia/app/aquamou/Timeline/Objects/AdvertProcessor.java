/*
 * Turns an advert's call-to-action label into an app action, using `advertAction` as the target: a
 * phone number, a group id, a WhatsApp destination or a web address. The constructor only stores
 * its inputs, and `process` reads them to pick a branch. `postId` and the button view go to the
 * order and donation helpers.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;

public class AdvertProcessor {
    ManagedActivity activity;
    String advertAction;
    View btnaction;
    String advertCallToAction;
    String postId;
    boolean isBusinessAdvert;
    //isBusinessAdvert is true if it is an advert by a business

    public AdvertProcessor(ManagedActivity activity, String advertAction, View btnaction, String advertCallToAction, String postId, boolean isBusinessAdvert) {
        this.activity = activity;
        this.advertAction = advertAction;
        this.btnaction = btnaction;
        this.advertCallToAction = advertCallToAction;
        this.postId = postId;
        this.isBusinessAdvert = isBusinessAdvert;
    }

    /**
     * Labels must match exactly, including case; any other label does nothing.
     */
    public void process() {
        switch (advertCallToAction) {
            case "Buy":
                // "Buy" and "Place Order" pass the same inputs and differ only in the final flag.
                orderProduct(postId, advertAction, btnaction, false);
                break;
            case "Place Order":
                orderProduct(postId, advertAction, btnaction, true);
                break;
            case "Call":
                activity.call(advertAction);
                break;
            // The current account is added to the group first, and the group is fetched and opened
            // only in the completion callback, after the membership call has finished. "Subscribe"
            // below does exactly the same.
            case "Join":
                new ActionUtil(activity).addMemberToGroup(activity.getMyAccountSingleton(), advertAction, new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object object) {
                        new ActionUtil(activity).getGroup(advertAction, new OnActionCompleteListener() {
                            @Override
                            public void onComplete(Object object) {
                                ((Group) object).viewGroup(activity);
                            }
                        });
                    }
                });
                break;
            case "Subscribe":
                new ActionUtil(activity).addMemberToGroup(activity.getMyAccountSingleton(), advertAction, new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object object) {
                        new ActionUtil(activity).getGroup(advertAction, new OnActionCompleteListener() {
                            @Override
                            public void onComplete(Object object) {
                                ((Group) object).viewGroup(activity);
                            }
                        });
                    }
                });
                break;
            case "Send Message on WhatsApp":
                String message = "";
                // Only business adverts get a prefilled greeting naming the app; otherwise the
                // message is empty.
                if (isBusinessAdvert) {
                    message = "Hi, I just saw your ad on " + activity.getString(R.string.app_name);
                }
                activity.sendWhatsAppMessage(advertAction, message);
                break;
            case "View":
                openWebSite(advertAction);
                break;
            case "Donate":
                try {
                    // Opens an amount prompt prefilled with "1000"; the string the user picks is
                    // passed on as the donation amount. Any exception raised while showing the
                    // dialog is swallowed.
                    activity.showTextProviderDialog("How much would you like to donate?", "1000", 2, new StringSelectionAndCancelListener() {
                        @Override
                        public void onSelection(String string) {
                            donateAction(postId, string, btnaction, false);
                        }

                        @Override
                        public void onCancel(String text) {
                            if (text.length() < 1) {
                            }
                        }
                    }, "Pledge", "Pay Now");
                } catch (Exception e) {
                }
                break;
        }
    }

    void orderProduct(String postId, String productInfo, View button, boolean payImmediately) {
        activity.getMyAccountSingleton();
    }

    void donateAction(String postId, final String amount, View button, boolean payImmediately) {
        activity.getMyAccountSingleton();
    }

    void openWebSite(String website) {
        if (!website.startsWith("http://") && !website.startsWith("https://")) {
            website = "http://" + website;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
        activity.startActivity(browserIntent);
    }
}
