/*
 * Shows a subscription landing page for one group, read from the JSON in the "data" extra.
 * onCreate fills the header, counters, description, price and curriculum views and wires the
 * review, chat, preview, unsubscribe, plan, free-trial and join buttons. Three background
 * InternetReader requests fill the curriculum list, a horizontal list of other groups and the
 * free-trial banner; each callback appends to its list field or toggles a view. selectedPlan is
 * first chosen in onCreate and can be replaced from the payment-plan bottom sheet, and the
 * recharge handler reads it when it launches SubscriptionPaymentActivity.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Payment.SubscriptionPaymentActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.PaymentPlan;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClosedGroupHomeActivity extends ManagedActivity {
    Group currentGroup;
    RecyclerView recyclerView;
    DynamicRecyclerAdapter curriculumAdapter;
    /**
     * longTextShowing records whether the full description is on screen; hideOptions holds the
     * "hideoptions" extra and makes the recharge click do nothing.
     */
    boolean longTextShowing =false,hideOptions=false;
    /**
     * Plan whose amount is sent as "total" to the payment screen: the first payment plan, or the
     * group's default plan when it has none, until the user picks another from the bottom sheet.
     */
    PaymentPlan selectedPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closed_group_home);
        try {
            // The group is rebuilt from the JSON text in the "data" extra, and nearly every later
            // step in this method reads it.
            currentGroup=new Group(new JSONObject(getIntent().getStringExtra("data")));
        } catch (JSONException e) {
        }
        final TextView name=findViewById(R.id.name);
        final TextView subtext=findViewById(R.id.subtitle);
        name.setText(currentGroup.getName());
        // A school-level setting decides whether the subtitle shows the channel number or the
        // decoded short description; the other-groups list uses the same rule.
        subtext.setText(getCurrentSchoolSingleton().showChannelNumbers(getInstance())?currentGroup.getChannelNumber():currentGroup.getDecodedShort_desc());
        final ImageView imageView=findViewById(R.id.image);
        // The assignment inside the condition both stores the flag and, when it is true, swaps the
        // recharge button for recharge2.
        if(hideOptions=getIntent().getBooleanExtra("hideoptions",false)){
            findViewById(R.id.recharge).setVisibility(View.GONE);
            findViewById(R.id.recharge2).setVisibility(View.VISIBLE);
        }

        // Opens the comment thread keyed by the group's blog id as a review thread, passing a
        // notification title and body built from the group name and the current user's full name.
        findViewById(R.id.reviewbox).setOnClickListener(v -> new ActionUtil(getInstance()).viewComments(currentGroup.getBlogId(),"",
                "Channel Review","User Review",false,"Type comment here",false,
                        true,"New review for "+ currentGroup.getName(),getMyAccountSingleton()
                        .getFullName()+" just added a new review","Note"));

        // An empty group phone number (length below 1) falls back to global.techCareLine, so the
        // chat button always has a number to message.
        findViewById(R.id.chatbtn).setOnClickListener(v ->
                sendWhatsAppMessage(currentGroup.getPhoneNumber().length() < 1
                ? global.techCareLine : currentGroup.getPhoneNumber(), "I would like to make some enquiries on your channel: "
                                                                        + currentGroup.getName()));
        global.loadWebImageWithPlaceholder(imageView, currentGroup.getImageUrl(), this,R.drawable.one_direction_blur);
        setUpRecycler();
        final TextView posts=findViewById(R.id.posts);
        final TextView followers=findViewById(R.id.followers);
        final TextView following=findViewById(R.id.following);
        final TextView description=findViewById(R.id.description);
        final TextView subtitle=findViewById(R.id.sub_text);
        final TextView posttxt=findViewById(R.id.post_text);
        subtitle.setText(Post.formatReturnText(currentGroup.getMemberCount(), "subscriber"));
        posttxt.setText(Post.formatReturnText(currentGroup.getPostCount(), "post"));
        // Starting the flag at true when there is no long description keeps it matched to what is
        // shown: full text for short descriptions, partial text with the flag false for long ones.
        longTextShowing=!currentGroup.hasLongDescription();
        description.setText(currentGroup.hasLongDescription()?currentGroup.getDecodedPartialDescription() :currentGroup.getDecodedDescription());
        final TextView readmore=findViewById(R.id.readmore);
        readmore.setVisibility(currentGroup.hasLongDescription()?View.VISIBLE:View.GONE);
        readmore.setOnClickListener(view -> {
            // For a long description the first tap shows the full text, flips the flag to true and
            // sets "See Less"; the next tap restores the partial text and "Read More".
            description.setText(longTextShowing?currentGroup.getDecodedPartialDescription():currentGroup.getDecodedDescription());
            longTextShowing=!longTextShowing;
            readmore.requestFocus();
            readmore.setText(longTextShowing?"See Less":"Read More");
        });
        findViewById(R.id.paymentplan).setOnClickListener(view -> showPaymentPlans());
        // The rating goes into the view named following; if getRating throws, the view keeps its
        // layout text. Premium groups overwrite it further down.
        try{
            following.setText(currentGroup.getRating());
        }catch (Exception ignore){}
        followers.setText(currentGroup.getMemberCount());
        posts.setText(currentGroup.getPostCount());
        final TextView ratings=findViewById(R.id.rating);
        final TextView cost=findViewById(R.id.cost);
        final TextView duration=findViewById(R.id.duration);
        // The plain subscription fee is shown first, so cost keeps it if anything in the plan
        // block below throws.
        cost.setText(currentGroup.getFormattedSubscriptionFee());
        try{
            // With no payment plans the default plan is used; otherwise the first listed plan,
            // which is also the first button in the plan sheet.
            if(currentGroup.getPaymentPlans().size()==0)
                selectedPlan=currentGroup.getDefaultPlan();
            else selectedPlan=currentGroup.getPaymentPlans().get(0);
            duration.setText("/"+selectedPlan.getFormattedDuration());
            cost.setText(selectedPlan.getFormattedAmount());
        }catch (Exception ignored){}

        ((TextView)findViewById(R.id.purpose)).setText(currentGroup.getFormattedPurpose());
        setUpCurriculum();
        // For premium groups the rating box is relabelled "Subscription" and the view that held
        // the rating shows the fee instead.
        if(currentGroup.isPremium()){
            ratings.setText("Subscription");
            following.setText(currentGroup.getFormattedSubscriptionFee());
        }
        global.loadWebImageWithPlaceholder(imageView, currentGroup.getImageUrl(), this,R.drawable.one_direction_blur);
        findViewById(R.id.play).setOnClickListener(view ->{
            if(currentGroup.hasPreview())
                new ActionUtil(this).streamVideo(currentGroup.getPreview(),"","",false);
            else toast("Preview not available");
        });
        // The unsubscribe button is visible only to a logged-in member who is not an admin of this
        // group.
        findViewById(R.id.unsubscribe).setVisibility(getMyAccountSingleton().isNotLoggedIn()|| !currentGroup.isMember()|| currentGroup.isAdmin(this)?View.GONE:View.VISIBLE);
        // Both callbacks passed to removeMember have empty bodies, so this screen does not change
        // after a removal.
        findViewById(R.id.unsubscribe).setOnClickListener(v -> new ActionUtil(
                this).removeMember(currentGroup, getMyAccountSingleton(), new StringSelectionListener() {
            @Override
            public void onSelection(String item) {

            }

            @Override
            public void onCancel() {

            }
        }, s -> {

        }));
        // After login, a free group adds the user as a member, fetches the group again and opens
        // it; a paid group first fetches account numbers and then opens the payment screen for
        // selectedPlan.
        findViewById(R.id.recharge).setOnClickListener(v -> {
            if (hideOptions) return;
            ProcessAfterLoginOrCreateAccount(result -> {
                   if(currentGroup.isFree())new ActionUtil(ClosedGroupHomeActivity.this).addMemberToGroup(getMyAccountSingleton()
                            , currentGroup.getId(), response -> new ActionUtil(
                            ClosedGroupHomeActivity.this).getGroup(
                            currentGroup.getId(), object -> ((Group)object)
                                    .viewGroup(getInstance()),
                            false,true), false);
                   else new ActionUtil(ClosedGroupHomeActivity.this
                            ).getAccountNumbers(accountNumber -> {
                            // The payment screen gets the selected plan's amount, the fetched
                            // account number, the group serialized for the current account, and a
                            // description of the form "Subscription for name/id".
                            Intent intent=new Intent(ClosedGroupHomeActivity.this, SubscriptionPaymentActivity.class);
                            intent.putExtra("total",selectedPlan.getAmount());
                            intent.putExtra("account",(String) accountNumber);
                            intent.putExtra("showduration",false);
                            intent.putExtra("data",currentGroup.toString(getMyAccountSingleton()));
                            intent.putExtra("description","Subscription for "+currentGroup.getName()+"/"+currentGroup.getId());
                            // finish() runs straight after the launch, so this screen closes once
                            // the payment screen starts.
                            startActivityForResult(intent,2349);
                            finish();
                    });
            });
        });
        setUpFreePeriod();
    }
    /**
     * The banner starts hidden and is shown only when the server reply parses to an integer above
     * 0; a reply of "7" would read "You have " plus Post.formatText("7","day") plus " free trial.
     * Tap to activate". The empty error listener leaves it hidden when the request fails.
     */
    void setUpFreePeriod(){
        findViewById(R.id.free_period).setVisibility(View.GONE);
        findViewById(R.id.free_period).setOnClickListener(view -> {
            activateFreePeriod();
        });
        final InternetReader reader=new InternetReader(this);
        reader.addParams("groupid",currentGroup.getId());
        reader.addParams("myid",getMyAccountSingleton().getId());
        reader.setUrl( "functions.php?getfreeperiod=true");
        reader.setOnInternetCompleteListener(response -> {
            if(Global.getIntegerValue(response)>0){
                findViewById(R.id.free_period).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.free_text)).setText( "You have "+Post.formatText(response,"day")+
                       " free trial. Tap to activate");
            }
        });
        reader.setProgressMessage("Loading groups");
        reader.setShowProgress(false);
        reader.setOnErrorListener(response -> {

        });
        reader.start();
    }
    /**
     * Posts the same group and user ids as the free-period lookup but with a visible progress
     * message, shows the server's reply text in an alert and hides the banner; on failure the
     * empty error listener leaves the banner in place.
     */
    private void activateFreePeriod() {
        final InternetReader reader=new InternetReader(this);
        reader.addParams("groupid",currentGroup.getId());
        reader.addParams("myid",getMyAccountSingleton().getId());
        reader.setUrl( "functions.php?activatefreeperiod=true");
        reader.setOnInternetCompleteListener(response -> {
            showAlert(response);
            findViewById(R.id.free_period).setVisibility(View.GONE);
        });
        reader.setProgressMessage("Activating free period");
        reader.setShowProgress(true);
        reader.setOnErrorListener(response -> {

        });
        reader.start();
    }

    /**
     * Curriculum titles backing curriculumAdapter; loadCurriculum appends to this list and the
     * adapter binds one string per row.
     */
    final ArrayList<String> curriculumArray=new ArrayList<>();
    /**
     * Builds one bottom-sheet button per payment plan labelled "duration - amount"; tapping one
     * updates the cost and duration views and selectedPlan, which the recharge handler reads
     * later. A group with no plans gets an empty sheet.
     */
    private void showPaymentPlans() {
        final ArrayList<DynamicMenuButton>menuButtons=new ArrayList<>();
        final TextView cost=findViewById(R.id.cost);
        final TextView duration=findViewById(R.id.duration);
        for(PaymentPlan plan:currentGroup.getPaymentPlans())
            menuButtons.add(new DynamicMenuButton(plan.getFormattedDuration()+" - "+
                    plan.getFormattedAmount(),()->{
                cost.setText(plan.getFormattedAmount());
                duration.setText("/"+plan.getFormattedDuration());
                selectedPlan=plan;
            }));
        showBottomSheet("Payment Options", menuButtons,R.drawable.def_logo);

    }

    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    /**
     * Each curriculum row binds its title string to step1 in curriculum_item, and isFiltered
     * returning false means no row is ever filtered out.
     */
    private void setUpCurriculum() {
        recyclerView = findViewById(R.id.curriculum);
        recyclerView.setAdapter(curriculumAdapter = new DynamicRecyclerAdapter(this, curriculumArray) {
            @Override
            public void getView(int position, Object object, View view) {
                ((TextView) view.findViewById(R.id.step1)).setText((String) object);
            }

            @Override
            public int getLayout() {
                return R.layout.curriculum_item;
            }

            @Override
            public boolean isFiltered(Object object, String constraint) {
                return false;
            }
        });
        recyclerView.setLayoutManager(curriculumAdapter.getVerticalLayoutManager());
        loadCurriculum();
        // Nested scrolling is turned off through both ViewCompat and the view itself so the
        // curriculum list moves with the page instead of scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Expects a JSON array of objects with a "title" field. The bcard view becomes visible on any
     * successful reply, even an empty one. If an element fails to parse, the loop stops there,
     * titles already added are kept and the adapter is still notified.
     */
    private void loadCurriculum() {
        final InternetReader reader = new InternetReader(this);
        reader.addParams("groupid", currentGroup.getId());
        reader.setUrl( "functions.php?groupcurriculum=true");
        reader.setOnInternetCompleteListener(response -> {
            findViewById(R.id.bcard).setVisibility(View.VISIBLE);
            try {
                final JSONArray array = new JSONArray(response);
                for (int x = 0; x < array.length(); x++) {
                    JSONObject object = array.getJSONObject(x);
                    curriculumArray.add(object.getString("title"));
                }
            } catch (Exception ignored) {

            }
            curriculumAdapter.notifyDataSetChanged();
        });
        reader.setProgressMessage("Loading groups");
        reader.setShowProgress(false);
        reader.setOnErrorListener(response -> {

        });
        reader.start();
    }
    /**
     * Groups shown in the horizontal "others" list, filled by loadOtherGroups.
     */
    final ArrayList<Group>groupArrayList=new ArrayList<>();
    /**
     * Each item shows the group's name, its channel number or short description, its formatted fee
     * and its image; tapping an item opens that group object as listed, without fetching it again.
     */
    private void setUpRecycler() {
        final RecyclerView recyclerView=findViewById(R.id.others);
        recyclerView.setAdapter(dynamicRecyclerAdapter=new DynamicRecyclerAdapter(this, groupArrayList) {
            @Override
            public void getView(int position, Object object, View view) {
                final TextView nameView=view.findViewById(R.id.name);
                final TextView subView=view.findViewById(R.id.subtitle);
                final TextView coinView=view.findViewById(R.id.coins);
                final ImageView imageView=view.findViewById(R.id.imageView21);
                Group group=(Group) object;
                nameView.setText(group.getName());
                subView.setText(getCurrentSchoolSingleton().showChannelNumbers(getInstance())?group.getChannelNumber():
                        group.getDecodedShort_desc());
                coinView.setText(group.getFormattedSubscriptionFee());
                global.loadWebImage(imageView,group.getImageUrl(),R.drawable.one_direction_blur,ClosedGroupHomeActivity.this);
                view.setOnClickListener(v -> {
                                group.viewGroup(ClosedGroupHomeActivity.this);
                });
            }

            @Override
            public int getLayout() {
                return R.layout.group_item_medium;
            }

            @Override
            public boolean isFiltered(Object object, String constraint) {
                return false;
            }
        });
        recyclerView.setLayoutManager(dynamicRecyclerAdapter.getHorizontalLayoutManager());
        loadOtherGroups();
    }

    /**
     * Sends the current user's id and the school's fixed id to the random-groups endpoint and
     * appends every parsed group; failures are ignored by the empty error listener.
     */
    private void loadOtherGroups() {
        final InternetReader reader=new InternetReader(this);
        reader.addParams("myid",getCurrentUser().getId());
        reader.setUrl("functions.php?randomgroups=true");
        reader.addParams("schoolid",getCurrentSchoolSingleton().getFixedId(this));
        reader.setOnInternetCompleteListener(response -> {
            groupArrayList.addAll(Group.parse(response));
            dynamicRecyclerAdapter.notifyDataSetChanged();
        });
        reader.setProgressMessage("Loading groups");
        reader.setShowProgress(false);
        reader.setOnErrorListener(response -> {

        });
        reader.start();
    }
}
