/*
 * Shows one business ad in full, passed as JSON in the "data" intent extra, with a list of similar
 * ads below it. onCreate parses the ad first, because the list header, the search and settings
 * buttons and both server requests all read currentBusinessAd. The header holds the image pager,
 * the seller's profile, canned chat messages and the call, chat, edit and boost buttons. Two
 * requests run, one for similar ads and one that records a view. Both hand their replies to
 * parseAds, which replaces the list below the header.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Groups.LinePagerIndicatorDecoration;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.Refreshable;
import com.norvivia.app.aquamou.Utils.BottomOption;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowFullAdActivity extends ManagedActivity implements Refreshable {

    /**
     * Backing list of the similar-ads adapter; parseAds refills it in place.
     */
    final ArrayList<BusinessAd> businessAdArrayList = new ArrayList<>();
    BusinessAd currentBusinessAd;
    DynamicListAdapter dynamicListAdapter;
    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    ListView listView;
    /**
     * Empty post handed to UserProfileGenerator, which keeps it in its post field.
     */
    Post post = new Post();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_home_fragment_new);

        listView = findViewById(R.id.listView);

        try {
            // The header built below and the requests at the end of onCreate both read this ad, so
            // it must be parsed before them.
            currentBusinessAd = (new BusinessAd().fromJSON(this, new JSONObject(getIntent().getStringExtra("data"))));

        } catch (JSONException ignored) {
        }
        dynamicListAdapter = new BusinessAdAdapter(businessAdArrayList, this).getDynamicListAdapter();
        // The header goes in before setAdapter, because older Android releases reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(getHeaderView());
        listView.setAdapter(dynamicListAdapter);

        findViewById(R.id.finder).setOnClickListener(v -> AdSearchActivity.startAdSearch(this, currentBusinessAd.getGroupid()));

        View countrysettings = findViewById(R.id.countrysettings);
        // The result passed back by the settings pop-up is not used here.
        countrysettings.setOnClickListener(v -> showSettingsPopUp(countrysettings, result -> {
        }));


        // Both requests run at once, and each reply goes through parseAds, which clears the list.
        // The list therefore shows the array from whichever reply arrives last.
        getSimlarAds();

        updateViewCount();

    }

    private View getHeaderView() {

        // Inflated without a parent because ListView attaches it itself as a header.
        View view = getLayoutInflater().inflate(R.layout.activity_show_full_post, null);

        TextView description = view.findViewById(R.id.description);
        TextView seen = view.findViewById(R.id.region);
        TextView title = view.findViewById(R.id.title);
        TextView viewcount = view.findViewById(R.id.viewcount);

        viewcount.setText(currentBusinessAd.getViews());

        View edit = view.findViewById(R.id.edit);
        // Editing is offered only for the signed-in user's own ads.
        edit.setVisibility(currentBusinessAd.isMine(this) ? View.VISIBLE : View.GONE);
        edit.setOnClickListener(v -> {

            currentBusinessAd.showEditOptions(this);
        });

        title.setText(currentBusinessAd.getTitle());
        seen.setText((currentBusinessAd.getLocation()));
        description.setText((currentBusinessAd.getDescription()));

        UserProfileGenerator profileGenerator = new UserProfileGenerator(this, view.findViewById(R.id.page));

        // Filled at once from the user embedded in the ad, then filled again below once the server
        // returns the full user. This activity is passed as the Refreshable, so the generator's
        // onRefresh call lands in this class's empty onRefresh.
        profileGenerator.create(this, currentBusinessAd.getUser(), post);

        getUser(currentBusinessAd.getUser().getId(), "",
                result -> {
                    User user = (User) result;
                    currentBusinessAd.setUser(user);
                    // A fresh generator over the same page view redraws the profile with the
                    // fetched user, which has also replaced the ad's own copy.
                    UserProfileGenerator profileGenerator1 = new UserProfileGenerator(this, view.findViewById(R.id.page));

                    profileGenerator1.create(this, currentBusinessAd.getUser(), post);
                }, true);

        setUpRecycler(view);
        setUpChatRecycler(view);

        // For other people's ads the button keeps the text from its layout.
        if (currentBusinessAd.isMine(this)) {
            TextView textView = view.findViewById(R.id.greenbtn);

            if (!currentBusinessAd.isBoosted()) {
                textView.setText("Boost this Ad to reach more people");
            } else {
                textView.setText("Ad is currently being boosted");
            }
        }
        view.findViewById(R.id.startchat).setOnClickListener(v -> {

            currentBusinessAd.getUser().sendMessage(this);

        });

        view.findViewById(R.id.callbtn).setOnClickListener(v -> {

            call(currentBusinessAd.getContact());
        });
        view.findViewById(R.id.chatbtn).setOnClickListener(v -> {
            sendWhatsAppMessage(currentBusinessAd.getContact(), "I found your product on " + getString(R.string.app_name));
        });
        // Three outcomes: an owner with an unboosted ad boosts it, an owner with a boosted ad gets
        // no action, and anyone else is sent to NewAdActivity to post an ad.
        view.findViewById(R.id.postad).setOnClickListener(v -> {
            if (currentBusinessAd.isMine(this)) {
                //You cant boost boosted ads

                if (currentBusinessAd.isBoosted()) {
                    return;
                }


                //boost ad  here
                currentBusinessAd.boostAd(this);
            } else {
                startActivity(NewAdActivity.class);
            }
        });

        TextView price = view.findViewById(R.id.price);

        price.setText(currentBusinessAd.getPrice());

        return view;
    }

    /**
     * Builds a horizontal row of three canned questions. Tapping one sends that text to the ad's
     * owner and shows "Message sent".
     */
    private void setUpChatRecycler(View view) {

        RecyclerView recycler = view.findViewById(R.id.chatrecycler);

        ArrayList<BottomOption> options = new ArrayList<>();

        options.add(new BottomOption("What is the last price?", R.drawable.ic_clear_all_white_24dp, result -> {

            currentBusinessAd.getUser().sendMessage(this, "What is the last price?");

            toast("Message sent");

        }, 0));

        options.add(new BottomOption("Is it still available?", R.drawable.ic_account_multiple_white_24dp, result -> {

            currentBusinessAd.getUser().sendMessage(this, "Is it still available?");

            toast("Message sent");

        }, 0));
        options.add(new BottomOption("Please, call me back", R.drawable.ic_search_white_24dp, result -> {

            currentBusinessAd.getUser().sendMessage(this, "Please, call me back");

            toast("Message sent");

        }, 0));

        DynamicRecyclerAdapter recyclerAdapter = new DynamicRecyclerAdapter(this, options) {
            @Override
            public void getView(int position, Object t, View view) {
                BottomOption option = (BottomOption) t;

                TextView m = view.findViewById(R.id.title);

                m.setText(option.getName());

                // The counter in the shared item layout is not used for these options.
                view.findViewById(R.id.mycounter).setVisibility(View.GONE);

                view.setOnClickListener(v -> {

                    // The option handlers ignore the result value, so an empty string is passed.
                    option.getOnActionCompleteListener().onComplete("");

                });

            }

            @Override
            public int getLayout() {
                return R.layout.status_option_item_black;
            }

            @Override
            public boolean isFiltered(Object t, String query) {
                return false;
            }
        };

        recycler.setAdapter(recyclerAdapter);
        recycler.setLayoutManager(recyclerAdapter.getHorizontalLayoutManager());
    }

    /**
     * Horizontal image pager for the ad's pictures. It snaps one image per swipe and shows a line
     * indicator.
     */
    private void setUpRecycler(View view) {


        RecyclerView recyclerView = view.findViewById(R.id.recycler);


        dynamicRecyclerAdapter = new DynamicRecyclerAdapter(this, currentBusinessAd.getImages()) {
            @Override
            public void getView(int position, Object t, View view) {

                AdImage image = (AdImage) t;


                AdjustableImageView imageView = view.findViewById(R.id.imageView21);

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // Each image is sized from the activity's getHeight and getWidth. For example,
                // 1920 and 1080 give an image 960 high and 1080 wide; integer division drops any
                // odd half pixel.
                layoutParams.height = (ShowFullAdActivity.this.getHeight() / 2);
                layoutParams.width = (ShowFullAdActivity.this.getWidth());
                imageView.setLayoutParams(layoutParams);


                global.loadWebImageWithPlaceholder(imageView, image.getImageURL(),
                        ShowFullAdActivity.this, R.drawable.one_direction_blur, result -> {


                            // The progress spinner in each item is hidden only from the load
                            // callback.
                            view.findViewById(R.id.progressBar7).setVisibility(View.GONE);


                        });
            }

            @Override
            public int getLayout() {
                return R.layout.new_blue_attachment_item;
            }

            @Override
            public boolean isFiltered(Object t, String query) {
                return false;
            }
        };


        // Code for Pager like scrolling
        recyclerView.setOnFlingListener(null);
        // attachToRecyclerView throws IllegalStateException when the RecyclerView already has an
        // OnFlingListener, so the listener is cleared first.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);


        LinePagerIndicatorDecoration decoration = new LinePagerIndicatorDecoration(this);

        // The indicator is told the image count; the position callback does nothing.
        decoration.setOnPositionChangeListener(currentBusinessAd.getImages().size(), (currentPosition, lastPosition) -> {
        });


        // Removes an earlier decoration at index 0 if there is one. With none,
        // removeItemDecorationAt throws and the catch ignores it, so the pager ends up with a
        // single indicator.
        try {
            recyclerView.removeItemDecorationAt(0);
        } catch (Exception ignored) {
        }
        recyclerView.addItemDecoration(decoration, 0);

        recyclerView.setAdapter(dynamicRecyclerAdapter);
        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
    }


    /**
     * Reports this view to the server with the ad and viewer ids. The reply is treated as an ad
     * array and passed to parseAds, with no progress indicator.
     */
    private void updateViewCount() {

        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("functions.php?updateadviewcount=true");
        internetReader.addParams("ad", currentBusinessAd.getId());
        internetReader.addParams("myid", getMyAccountSingleton().getId());
        internetReader.setOnInternetCompleteListener(result -> {

            parseAds(result);


        });

        internetReader.setProgressMessage("Loading ad");
        internetReader.setShowProgress(false);
        internetReader.setOnErrorListener(message -> {

            toast("Could not connect");
        });
        internetReader.start();


    }

    /**
     * Fetches ads matching this ad's group and category for the country stored under
     * "defaultcountry", with the account's country as readrec's second argument. Unlike the
     * view-count request, this one shows a progress indicator.
     */
    private void getSimlarAds() {

        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("functions.php?getsimilarads=true");
        internetReader.addParams("ad", currentBusinessAd.getId());
        internetReader.addParams("groupid", currentBusinessAd.getGroupid());
        internetReader.addParams("country", global.readrec("defaultcountry", getMyAccountSingleton().getCountry()));
        internetReader.addParams("categoryid", currentBusinessAd.getCategoryId());
        internetReader.setOnInternetCompleteListener(result -> {

            parseAds(result);


        });

        internetReader.setProgressMessage("Loading ad");
        internetReader.setShowProgress(true);
        internetReader.setOnErrorListener(message -> {

            toast("Could not connect");
        });
        internetReader.start();
    }

    /**
     * Clears the list first. If parsing fails partway, the list keeps the ads parsed so far and is
     * redrawn with them.
     */
    void parseAds(String response) {


        // A reply that is not a JSON array throws right after the clear, so the list is redrawn
        // empty.
        try {

            businessAdArrayList.clear();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                businessAdArrayList.add(new BusinessAd().fromJSON(this, jsonObject));
            }

            dynamicListAdapter.notifyDataSetChanged();


        } catch (Exception ignored) {
            dynamicListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * UserProfileGenerator calls this through the Refreshable passed in getHeaderView; it has no
     * effect here.
     */
    @Override
    public void onRefresh() {

    }


}
