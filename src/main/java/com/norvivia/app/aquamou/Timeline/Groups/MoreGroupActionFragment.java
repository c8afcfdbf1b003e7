/*
 * Shows a tappable list of channel actions inside the channel viewer, choosing the entries by
 * whether the signed-in account is an admin of the current group. setUpView takes the group from
 * the hosting ChannelViewerActivity, fills listActionArrayList through prepareList, then binds
 * that list to an anonymous DynamicListAdapter whose rows only run each entry's listener. Admin
 * entries open nested bottom sheets of DynamicMenuButton items that call ActionUtil or
 * StatusUpdater, or start other activities; non-admins get a certificate entry instead. The
 * fragment and the activity each hold a reference to the current group, and the photo-upload
 * callback updates both. The remaining helpers send form requests through InternetReader or open a
 * user picker.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.Post;
import com.norvivia.app.aquamou.Timeline.Objects.StatusUpdater;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;
import com.norvivia.app.aquamou.Utils.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreGroupActionFragment extends BaseFragment {
    Group currentGroup;
    ListView listView;
    DynamicListAdapter dynamicListAdapter;
    /**
     * Rows appear in the order prepareList adds them, and the adapter reads this same list
     * instance.
     */
    final ArrayList<ListAction> listActionArrayList = new ArrayList<>();
    /**
     * Set in setUpView by casting the host activity, so the fragment must be hosted by a
     * ChannelViewerActivity or that cast throws ClassCastException.
     */
    ChannelViewerActivity channelViewerActivity;


    @Override
    public int getLayout() {
        return R.layout.group_action_fragment;
    }

    @Override
    public void setUpView(View _view) {
        listView = _view.findViewById(R.id.listView);

        channelViewerActivity = (ChannelViewerActivity) getActivity();

        // Must be set before prepareList, which calls isAdmin on this group straight away.
        currentGroup = channelViewerActivity.currentGroup;

        // The list is filled before the adapter is built, so the adapter sees every entry from the
        // start.
        prepareList();
        dynamicListAdapter =
                new DynamicListAdapter(listActionArrayList,managedActivity) {
                    @Override
                    public View setUpView(final View convertView, final Object o, final int i) {
                        TextView title = convertView.findViewById(R.id.title);
                        final ListAction listAction = (ListAction) o;
                        title.setText(listAction.getText());

                        // A row click runs the entry's listener with an empty string; none of the
                        // listeners built in prepareList read that argument.
                        convertView.setOnClickListener(v -> listAction.getOnActionCompleteListener().onComplete(""));
                        return convertView;
                    }

                    @Override
                    public int getView(int i, Object o) {
                        return R.layout.list_action_item;
                    }

                    @Override
                    public boolean isFiltered(Object o, String s) {
                        return false;
                    }
                };
        listView.setAdapter(dynamicListAdapter);
    }

    @Override
    public void refreshFragment() {

    }

    private void prepareList(){
        // Admin status is checked against the signed-in account's id, once, when the list is
        // built.
        if (currentGroup.isAdmin(managedActivity.getMyAccountSingleton().getId())){
            listActionArrayList.add(new ListAction("New Content", aVoid -> new StatusUpdater(managedActivity, false, false,"").setUp(currentGroup)));

            // The group is fetched again by id before the tab manager opens, and that fresh copy
            // is serialized with the account into the "data" extra; the result comes back to the
            // activity under Post.REFRESH_INTENT_CODE.
            listActionArrayList.add(new ListAction("Manage Tabs", aVoid -> new ActionUtil(managedActivity).getGroup(currentGroup.getId(), result -> {
                Group group = (Group) result;
                Intent intent = new Intent(managedActivity, ChannelTabManagerActivity.class);
                intent.putExtra("data", group.toString(managedActivity.getMyAccountSingleton()));
                managedActivity.startActivityForResult(intent, Post.REFRESH_INTENT_CODE);
            },false,true,true,true,true)));

            listActionArrayList.add(new ListAction("Change Channel Type",aVoid -> new ActionUtil(managedActivity).selectChanneltype(channelViewerActivity,currentGroup)));


            listActionArrayList.add(new ListAction("Update Channel Photo", aVoid -> new ActionUtil(managedActivity).uploadChannelPhoto(currentGroup, new OnActionCompleteListener() {
                        @Override
                        public void onComplete(Object o) {
                            // The upload callback delivers the updated Group; it is stored in both
                            // the activity and this fragment so later actions from either see the
                            // new photo, and only then is the header image reloaded.
                            Group g = (Group) o;
                            channelViewerActivity.currentGroup = g;
                            currentGroup = g;
                            channelViewerActivity.reloadGroupImage();

                        }
                    }))
            );



            // Opens a second-level bottom sheet; its buttons are created on each tap, so labels
            // reflect the group state at that moment.
            listActionArrayList.add(new ListAction("More Admin Options",aVoid -> {
                ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();

                menuButtons.add(new DynamicMenuButton("View Students", () -> new ActionUtil(managedActivity).loadGroupMembers(currentGroup)));

                menuButtons.add(new DynamicMenuButton("New Admin", () -> new ActionUtil(managedActivity).showUserFinder(results -> {
                    // Only the first picked user is used; an empty result list would throw
                    // IndexOutOfBoundsException here.
                    final User user = (User) ((ArrayList) results).get(0);
                    ArrayList<DynamicMenuButton> menuButtons1 = new ArrayList<>();

                    menuButtons1.add(new DynamicMenuButton("Send Message",() -> user.sendMessage(managedActivity)));

                    menuButtons1.add(new DynamicMenuButton("View Profile",() -> user.viewProfile(managedActivity)));

                    // The admin toggle is left out for the signed-in account itself and for the
                    // group owner, so neither can be demoted or promoted from this sheet.
                    if (!user.getId().equalsIgnoreCase(managedActivity.getMyAccountSingleton().getId()) && !currentGroup.isOwner(user.getId())) {
                        menuButtons1.add(new DynamicMenuButton(currentGroup.isAdmin(user.getId()) ? "Remove as Admin" : "Make Admin", () -> {
                            ActionUtil actionUtil = new ActionUtil(managedActivity);
                            // Passes the opposite of the current admin state, the same test that
                            // chose the button label: an admin is removed, anyone else is made
                            // admin.
                            actionUtil.makeChannelAdmin(currentGroup, user, !currentGroup.isAdmin(user.getId()), aVoid1 -> {
                            });
                        }));
                    }
                    managedActivity.showBottomSheet(user.getFullName(),menuButtons1 , R.drawable.def_logo);
                },false,currentGroup)));

                menuButtons.add(new DynamicMenuButton("Create Event",() -> currentGroup.createEvent(managedActivity)));
                menuButtons.add(new DynamicMenuButton("Manage Events",() -> new ActionUtil(managedActivity).showAllEvents(channelViewerActivity.currentGroup)));



                menuButtons.add(new DynamicMenuButton("Update Preview",() -> new ActionUtil(managedActivity).updateChannelPreview(currentGroup)));

                // Settings are edited on a freshly fetched copy of the group rather than the
                // cached one.
                menuButtons.add(new DynamicMenuButton("Channel Settings", () -> new ActionUtil(managedActivity).getGroup(currentGroup.getId(), result -> {
                    Group group = (Group) result;
                    group.editSettings(managedActivity);
                },false,true,true)));

                managedActivity.showBottomSheet("More Options", menuButtons, R.drawable.def_logo);
            }));

        }else {
            // Non-admins get only this entry in place of the five admin entries.
            listActionArrayList.add(new ListAction("Get Certificate",aVoid -> currentGroup.getCertificate(managedActivity)));
        }

        // Added for every user, after the role-specific entries, so it is always the last row.
        listActionArrayList.add(new ListAction("Channel Options", aVoid ->{
            ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
            menuButtons.add(new DynamicMenuButton("View Admins",() -> new ActionUtil(managedActivity).loadGroupAdmins(currentGroup)));

            menuButtons.add(new DynamicMenuButton("Invite People",() -> managedActivity.shareApp()));

            // Only non-admins are offered Unsubscribe.
            if (!currentGroup.isAdmin(managedActivity.getMyAccountSingleton().getId())){
                // The removal of the signed-in account runs inside the callback passed to
                // ProcessAfterLoginOrCreateAccount; both StringSelectionListener callbacks do
                // nothing here.
                menuButtons.add(new DynamicMenuButton("Unsubscribe", () -> managedActivity.ProcessAfterLoginOrCreateAccount(aVoid1 -> {
                    ActionUtil actionUtil = new ActionUtil(managedActivity);
                    actionUtil.removeMember(currentGroup, managedActivity.getMyAccountSingleton(), new StringSelectionListener() {
                        @Override
                        public void onSelection(String value) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                })));
            }
            managedActivity.showBottomSheet("Advanced Options",menuButtons,R.drawable.def_logo);
        }));

    }

    /**
     * Builds an in-app path of the form "#Channel/<id>". When sharing, it is turned into a
     * shareable URL asynchronously and that URL is shared; otherwise the raw path is copied.
     */
    private void createLink(boolean shouldShare){
        String link = "#Channel/" + currentGroup.getId();
        if (shouldShare){
            ActionUtil actionUtil = new ActionUtil(managedActivity);
            actionUtil.createShareableUrl(link, o -> {
                String url = (String) o;
                managedActivity.shareEverywhere(url);
            });
        }else {
            managedActivity.copyToClipBoard(link, "Link copied to clipboard");
        }
    }
    /**
     * Posts the group and account ids; the caller's listener runs only when the reply equals "OK",
     * ignoring case. Any other reply is shown as an alert, and connection errors appear as a
     * toast.
     */
    private void getBillingPermission(final OnActionCompleteListener onActionCompleteListener){
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setOnInternetCompleteListener(s -> {
            if (s.equalsIgnoreCase("OK")){
                onActionCompleteListener.onComplete("");
            }else {
                managedActivity.showalert(s);
            }
        });

        internetReader.setOnErrorListener(s -> managedActivity.toast(s));
        Map<String,String> map = new HashMap<>();
        map.put("groupid",channelViewerActivity.currentGroup.getId());
        map.put("myid",managedActivity.getMyAccountSingleton().getId());
        internetReader.setParams(map);
        internetReader.setUrl("functions.php?billingrequest=true");
        internetReader.setProgressMessage("Setting up billing");
        internetReader.setShowProgress(true);
        internetReader.start();
    }
    /**
     * Picks the first user from the finder, asks for confirmation, and on OK adds that user to the
     * current group by id; Cancel does nothing.
     */
    private void inviteRegisteredUsers(){
        ActionUtil actionUtil = new ActionUtil(managedActivity);
        actionUtil.showUserFinder(results -> {
            final User user = (User) ((ArrayList) results).get(0);
            managedActivity.showAlert("Click OK to add " + user.getFullName() + " to channel.",
                    new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            ActionUtil actionUtil1 = new ActionUtil(managedActivity);
                            actionUtil1.addMemberToGroup(user,currentGroup.getId(),aVoid -> {

                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    },"OK","Cancel");
        });
    }


    /**
     * Going offline first asks for announcement text and sends it with the offline request. Going
     * online sends the online request at once with an empty message.
     */
    private void addOrRemoveAccouncement(final boolean isOffline){
        if (isOffline){
            managedActivity.getLargeFormattedText("We are currently offline at the moment, and would resume by 8am tomorrow", "Type new announcement", new StringSelectionListener() {
                @Override
                public void onSelection(String value) {
                    setOffline(isOffline,"schoolfunctions.php?setgroupoffline=true",value);
                }

                @Override
                public void onCancel() {

                }
            });
        }else {
            setOffline(isOffline,"schoolfunctions.php?setgrouponline=true","");
        }
    }

    /**
     * Sends the group id and message to the given endpoint and calls setUpGroup once the reply
     * arrives; errors are shown as a toast.
     */
    void setOffline(boolean isOffline,String url,String msg){
        InternetReader internetReader = new InternetReader(managedActivity);
        internetReader.setOnInternetCompleteListener(s -> {
            setUpGroup();
        });

        internetReader.setOnErrorListener(s -> managedActivity.toast(s));
        Map<String,String> map = new HashMap<>();
        map.put("id",currentGroup.getId());
        map.put("msg",msg);
        internetReader.setParams(map);
        internetReader.setUrl(url);
        internetReader.setProgressMessage("Updating group announcement");
        internetReader.setShowProgress(true);
        internetReader.start();
    }

    /**
     * Lets the user pick someone and opens a sheet with View Profile and an admin toggle that
     * flips the picked user's current admin state. Unlike the admin sheet in prepareList, this one
     * shows the toggle even for the owner or the signed-in account.
     */
    void findMemberOrAdmin(){
        ActionUtil actionUtil = new ActionUtil(managedActivity);
        actionUtil.showUserFinder(results -> {
            final User user = (User) ((ArrayList) results).get(0);
            ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();
            menuButtons.add(new DynamicMenuButton("View Profile", () -> user.viewProfile(managedActivity)));

            menuButtons.add(new DynamicMenuButton(currentGroup.isAdmin(user.getId()) ? "Remove as Admin":"Make Admin",() -> {
                ActionUtil actionUtil1 = new ActionUtil(managedActivity);
                actionUtil1.makeChannelAdmin(currentGroup, user, !currentGroup.isAdmin(user.getId()),aVoid -> {
                });
            }));
            managedActivity.showBottomSheet(user.getFullName(),menuButtons,R.drawable.user);
        },false,currentGroup);
    }

    /**
     * Only the group id is passed; the activity is started without asking for a result.
     */
    void viewJoinRequests(){
        Intent intent = new Intent(managedActivity, GroupJoinRequestActivity.class);
        intent.putExtra("groupid",currentGroup.getId());
        startActivity(intent);
    }

    void viewSubscription(){
        currentGroup.viewSubscription(managedActivity);
    }

    private void setUpGroup(){

    }

    /**
     * Pairs a row label with the listener to run when that row is tapped; both are fixed at
     * construction.
     */
    class ListAction{
        private String text;
        private OnActionCompleteListener onActionCompleteListener;

        public ListAction(String text, OnActionCompleteListener onActionCompleteListener) {
            this.text = text;
            this.onActionCompleteListener = onActionCompleteListener;
        }

        public String getText() {
            return text;
        }

        public OnActionCompleteListener getOnActionCompleteListener() {
            return onActionCompleteListener;
        }
    }

}
