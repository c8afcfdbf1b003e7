/*
 * Shows a list of ads through a DynamicListAdapter, with one business_ad_item row per ad. The list
 * is held by reference, so the caller changes it and calls notifyDataSetChanged to redraw. The
 * heart button opens the edit menu for the viewer's own ads. For everyone else's ads it toggles
 * the favourite and saves that to the local UserDataDb.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;

import java.util.ArrayList;

public class BusinessAdAdapter {
    private ArrayList<BusinessAd> businessAdArrayList;
    private ManagedActivity managedActivity;
    private DynamicListAdapter dynamicListAdapter;
    /**
     * Own database instance, used only to save or remove favourites; BusinessAd reads favourite
     * state through the activity's userDataDb instead.
     */
    UserDataDb userDataDb;

    public BusinessAdAdapter(ArrayList<BusinessAd> businessAdArrayList, ManagedActivity managedActivity) {
        this.businessAdArrayList = businessAdArrayList;
        this.managedActivity = managedActivity;
        this.userDataDb = new UserDataDb((managedActivity));
        setUp();
    }

    public DynamicListAdapter getDynamicListAdapter() {
        return dynamicListAdapter;
    }

    void setUp(){
        dynamicListAdapter = new DynamicListAdapter(businessAdArrayList, managedActivity) {
            @Override
            public int getView(int viewType, Object o) {
                // Every item uses the same layout, whatever its viewType.
                return R.layout.business_ad_item;
            }

            @Override
            public View setUpView(View convertView, Object o, int pos) {
                BusinessAd businessAd = (BusinessAd) o;
                TextView title = convertView.findViewById(R.id.title);
                TextView date = convertView.findViewById(R.id.date);
                TextView views = convertView.findViewById(R.id.viewcount);
                // The boost badge is removed from the layout, not just hidden, for ads that are
                // not boosted.
                convertView.findViewById(R.id.booster).setVisibility(businessAd.isBoosted() ? View.VISIBLE: View.GONE);
                views.setText(businessAd.getViews());
                ImageView favorite = convertView.findViewById(R.id.favorite);
                // Heart icon and label reflect the favourite state; for the viewer's own ads the
                // next lines swap in the edit icon and the "Edit" label.
                favorite.setImageResource(businessAd.isFavorited() ? R.drawable.love: R.drawable.love_gray);
                ((TextView) convertView.findViewById(R.id.favoritelabel)).setText(businessAd.isMine(managedActivity) ? "Edit" : "Favourite");

                if (businessAd.isMine(managedActivity)){
                    favorite.setImageResource(R.drawable.ic_edit_black);
                }

                // For other people's ads the sound is chosen from the state before the toggle, so
                // un-favouriting plays like_down. The flag is then flipped before
                // saveOrRemoveFavorite, which reads the new value.
                favorite.setOnClickListener(v ->{
                    if (businessAd.isMine(managedActivity)){
                        businessAd.showEditOptions(managedActivity);
                    }else{
                        managedActivity.playsound(businessAd.isFavorited() ? R.raw.reactions_like_down: R.raw.reactions_like_up);
                        businessAd.setFavorited(!businessAd.isFavorited());
                        dynamicListAdapter.notifyDataSetChanged();
                        saveOrRemoveFavorite(businessAd);
                    }
                });
                TextView username = convertView.findViewById(R.id.username);
                TextView description = convertView.findViewById(R.id.description);
                TextView imagecount = convertView.findViewById(R.id.imagecount);
                TextView price = convertView.findViewById(R.id.price);
                TextView region = convertView.findViewById(R.id.country);
                region.setText(businessAd.getLocation());

                ImageView adImage = convertView.findViewById(R.id.adimage);

                title.setText(businessAd.getTitle());
                price.setText(businessAd.getPrice());
                description.setText(businessAd.getFormattedDescription());
                username.setText("Posted by: " + businessAd.getUser().getFullName());
                // Date text is formatted through Global.formatDateByDifference.
                date.setText(Global.formatDateByDifference(managedActivity, businessAd.getDate()));
                // Shows how many images the ad has; zero when its images array was empty or
                // missing.
                imagecount.setText(businessAd.getImages().size() + "");


                convertView.setOnClickListener(v -> businessAd.viewAd(managedActivity));
                convertView.findViewById(R.id.chatbtn).setOnClickListener(v -> businessAd.getUser().sendMessage(managedActivity));
                convertView.findViewById(R.id.callbtn).setOnClickListener(v -> managedActivity.call(businessAd.getUser().getPhone()));
                // An ad with no images passes an empty URL, so the placeholder drawable is what is
                // shown.
                ManagedActivity.global.loadWebImageWithPlaceholder(adImage, businessAd.getFirstImageUrl(), managedActivity, R.drawable.one_direction_blur);

                return convertView;
            }

            @Override
            public boolean isFiltered(Object o, String text) {
                return false;
            }
        };
    }

    /**
     * Called after the flag is toggled: true saves the ad as a favourite, false removes it.
     */
    private void saveOrRemoveFavorite(BusinessAd businessAd) {
        if (businessAd.isFavorited()){
            userDataDb.saveFavoriteAd(businessAd);
        }else{
            userDataDb.removeFavorite(businessAd);
        }
    }
}
