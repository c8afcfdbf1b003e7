/*
 * Form for creating or editing a channel, sent to the server on save. onCreate binds the views and
 * fills in defaults. If the intent carries a "group" string, it parses that into a Group, fills
 * the form from it and switches to edit mode. The save button and the menu's save item call
 * saveGroup, which checks the fields in order and then hands off to createGroup; that posts every
 * field through InternetReader and sends the reply to onResponse or to an alert. isEdit, groupid
 * and isPreview are shared state: they pick the URL, the extra "groupid" parameter and what
 * happens once the server answers.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.ChannelCategory;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import java.util.ArrayList;

public class NewGroupActivity extends ManagedActivity {

    /**
     * Each switch is sent as a "true"/"false" string parameter in createGroup; in edit mode each
     * starts from the matching Group flag.
     */
    Switch allowbonus, allow_anon, allowPreview, isSequential, keepvisible, summaryview, showTabs, usetabs,
            monitor, allowposting;
    EditText phone, groupName, short_desc, long_desc, article, objective, fee, about, address, freeperiod;
    EditText subscribe_message;

    Spinner spinner;
    /**
     * Set to true only when the intent carries a "group" extra. It selects the editgroup URL, adds
     * the groupid parameter and picks the edit branch in onResponse.
     */
    boolean isEdit = false;
    /**
     * Stays empty unless edit mode loads a group. The preview path fetches the channel by this id
     * after saving.
     */
    String groupid = "";
    /**
     * Starts as a default Group and is replaced only by the intent's group in edit mode. The tab
     * and payment buttons act only when its id is non-empty.
     */
    Group group = new Group();
    /**
     * editable comes from the "editable" extra (default true) and freeMode from the "mini" extra
     * (default false). isPreview is set by the menu before saving.
     */
    boolean editable = true, freeMode = false, isPreview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_group);
        setFinishOnTouchOutside(false);
        setTitle("Create New Channel");

        editable = getIntent().getBooleanExtra("editable", true);
        freeMode = getIntent().getBooleanExtra("mini", false);

        groupName = findViewById(R.id.name);
        spinner = findViewById(R.id.spinner);
        phone = findViewById(R.id.phone);
        short_desc = findViewById(R.id.short_desc);
        objective = findViewById(R.id.objective);
        long_desc = findViewById(R.id.long_desc);
        freeperiod = findViewById(R.id.freeperiod);
        // This runs against the default group, before any intent data is read; in edit mode
        // long_desc is set again from the loaded group.
        updateLongDescription();

        address = findViewById(R.id.address);
        address.setText(group.getAddress());
        address.setVisibility(View.GONE);

        subscribe_message = findViewById(R.id.subscribe_message);

        allowPreview = findViewById(R.id.preview);
        summaryview = findViewById(R.id.summaryview);
        showTabs = findViewById(R.id.tabs);
        isSequential = findViewById(R.id.sequential);
        keepvisible = findViewById(R.id.keepvisible);
        // Checked by default, so a new channel is sent with public=true unless the user turns it
        // off.
        keepvisible.setChecked(true);
        usetabs = findViewById(R.id.usetabs);
        allowposting = findViewById(R.id.allowposting);
        allow_anon = findViewById(R.id.allow_anon);
        allowbonus = findViewById(R.id.allowbonus);
        monitor = findViewById(R.id.monitor);
        about = findViewById(R.id.about);

        article = findViewById(R.id.article);
        // Defaults of "5" and "0" let the non-empty article and fee checks in saveGroup pass for a
        // new channel unless the user clears them.
        article.setText("5");
        fee = findViewById(R.id.fee);
        fee.setText("0");

        // Hides the paid-channel inputs. saveGroup skips the matching required-field checks
        // through its !freeMode conditions.
        if (freeMode) {
            address.setVisibility(View.GONE);
            article.setVisibility(View.GONE);
            fee.setVisibility(View.GONE);
            subscribe_message.setVisibility(View.GONE);
            isSequential.setVisibility(View.GONE);
            allowPreview.setVisibility(View.GONE);
        }

        // Prefilled from the signed-in account; edit mode overwrites it with the group's own
        // phone.
        phone.setText(getMyAccountSingleton().getPhoneNumber());

        Button save = findViewById(R.id.button2);

        // The tab manager receives the group serialized with the current account under "data".
        findViewById(R.id.managetabs).setOnClickListener(v -> {
            if (!group.getId().equalsIgnoreCase("")) {
                Intent chnlTab = new Intent(NewGroupActivity.this, ChannelTabManagerActivity.class);
                chnlTab.putExtra("data", group.toString(getMyAccountSingleton()));
                startActivity(chnlTab);
            } else {
                toast("You should save the channel first before adding tabs");
            }
        });

        findViewById(R.id.managepayment).setOnClickListener(v -> {
            if (!group.getId().equalsIgnoreCase("")) {
                Intent chnlTab = new Intent(NewGroupActivity.this, ChannelPaymentManager.class);
                chnlTab.putExtra("data", group.toString(getMyAccountSingleton()));
                startActivity(chnlTab);
            } else {
                toast("You should save the channel first before adding tabs");
            }
        });

        // Only the text inputs and the save button are switched here; menu items follow editable
        // in onCreateOptionsMenu.
        groupName.setEnabled(editable);
        phone.setEnabled(editable);
        short_desc.setEnabled(editable);
        long_desc.setEnabled(editable);
        address.setEnabled(editable);
        about.setEnabled(editable);
        article.setEnabled(editable);
        objective.setEnabled(editable);
        fee.setEnabled(editable);
        save.setEnabled(editable);
        subscribe_message.setEnabled(editable);

        // Any exception while parsing or filling stops the loop silently, leaving the fields
        // filled up to that point and the activity open.
        try {
            // A "group" extra is what turns the form into edit mode.
            if (getIntent().getStringExtra("group") != null) {
                isEdit = true;
                save.setText("Edit Channel");

                group = new Group(getIntent().getStringExtra("group"));
                groupid = group.getId();
                findViewById(R.id.managetabs).setVisibility(View.VISIBLE);

                ///EDITING GROUP, AUTO-Populate Fields
                groupName.setText(group.getName());
                address.setText(group.getAddress());
                phone.setText(group.getPhoneNumber());
                objective.setText(group.getObjectives());
                subscribe_message.setText(group.getSubscriptionMessage());
                long_desc.setText(group.getDecodedDescription());
                short_desc.setText(group.getDecodedShort_desc());
                fee.setText(group.getSubscriptionFee());
                article.setText(group.getArticleFee());
                about.setText(group.getAbout());

                allowPreview.setChecked(group.isAllowPreview());
                summaryview.setChecked(group.isSummaryView());
                freeperiod.setText(group.getFreePeriod());
                summaryview.setVisibility(View.GONE);
                // The free period is shown only when isLesson() is true, which is also the only
                // case in which saveGroup requires it.
                freeperiod.setVisibility(!isLesson() ? View.GONE : View.VISIBLE);
                showTabs.setChecked(group.isShowTabs());
                allow_anon.setChecked(group.isAllowAnonymousComments());
                allowbonus.setChecked(group.isAllowBonus());
                monitor.setChecked(group.isMonitorProgress());
                keepvisible.setChecked(group.isPublic());
                isSequential.setChecked(group.isSequential());
                usetabs.setChecked(group.isUseTabInsteadOfSidebar());
                // This switch holds the "only admins can post" flag and is sent back as
                // onlyadmincanpost.
                allowposting.setChecked(group.onlyAdminsCanPost());

                setTitle(group.getName());

            }
        } catch (Exception e) {
        }

        // Opens a large text editor preloaded with the current text. A selection replaces the
        // field and a cancel leaves it unchanged.
        long_desc.setOnClickListener(view -> {
            getLargeFormattedText(long_desc.getText().toString(), "Enter long description for channel",
                    new StringSelectionListener() {
                        @Override
                        public void onSelection(String data) {
                            long_desc.setText(data);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });

        // The no-op listener means that confirming "Channel profile updated" after an edit does
        // nothing further.
        save.setOnClickListener(view -> saveGroup(result -> {
        }));

    }

    /**
     * Slot 0 holds a placeholder prompt and entries start at index 1, so arrays built from the
     * same list with name true and false line up by index. For example, two categories give three
     * entries.
     */
    String[] toStringArray(ArrayList<ChannelCategory> list, boolean name) {
        String[] str = new String[list.size() + 1];
        str[0] = "Select Channel Category";
        int i = 1;
        for (ChannelCategory cc : list) {
            str[i] = name ? cc.getName() : cc.getId();
            i++;
        }

        return str;
    }

    void updateLongDescription() {

        long_desc.setText(group.getDecodedDescription());

    }

    /**
     * Checks run in a fixed order; the first failure shows a toast and returns before any request
     * is made. The phone number needs at least 10 characters, so a 9-character number stops here.
     */
    void saveGroup(OnActionCompleteListener listener) {
        if (groupName.getText().toString().length() < 1) {
            toast("Please enter a name");
            return;
        }
        if ((address.getText().toString().length() < 1) && !freeMode) {
            toast("Please enter a valid contact address");
            return;
        }
        if ((article.getText().toString().length() < 1) && !freeMode) {
            toast("Please enter a valid content access fee");
            return;
        }
        if ((fee.getText().toString().length() < 1) && !freeMode) {
            toast("Please enter a valid subscription fee");
            return;
        }
        if (phone.getText().toString().length() < 10) {
            toast("Please enter a valid phone number");
            return;
        }
        if (short_desc.getText().toString().length() < 1) {
            toast("Please enter a short description of the channel");
            return;
        }
        if ((subscribe_message.getText().toString().length() < 1) && !freeMode) {
            toast("Please enter a compelling subscription message for the channel");
            return;
        }

        if ((freeperiod.getText().toString().length() < 1) && isLesson()) {
            toast("Please specify a duration for the free period");
            return;
        }

        if (long_desc.getText().toString().length() < 1) {
            toast("Please enter a welcome message for new subscribers to the channel");
            return;
        }

        if (groupName.getText().toString().length() > 0) {
            createGroup(listener);

        } else {
            toast("Kindly type the channel name");
        }

        // This runs right after createGroup starts the request, without waiting for the reply.
        // When creating, a fee that Global.getIntegerValue reads as greater than 1, such as "500",
        // shows the billing notice; "0" or "1" does not.
        if (Global.getIntegerValue(fee.getText().toString()) > 1 && !isEdit) {

            showAlert("Billing cannot be activated till you have up to 20 subscribers",
                    new OnAlertButtonClickListener() {

                        @Override
                        public void onSelect() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "OK");
        }

    }

    /**
     * "id" and "myid" both carry the account id. "getid" is always "true", and "groupid" is added
     * only when editing.
     */
    void createGroup(OnActionCompleteListener listener) {
        String url = (isEdit ? "functions.php?editgroup=true" : "functions.php?newgroup=true");
        InternetReader r = new InternetReader(NewGroupActivity.this);
        r.addParams("id", getMyAccountSingleton().getId());
        r.addParams("name", groupName.getText().toString());
        r.addParams("phone", phone.getText().toString());
        r.addParams("getid", "true");
        r.addParams("long_desc", long_desc.getText().toString());
        r.addParams("short_desc", short_desc.getText().toString());
        r.addParams("articlefee", article.getText().toString());
        r.addParams("lessonfee", fee.getText().toString());
        r.addParams("freeperiod", freeperiod.getText().toString());
        r.addParams("objective", objective.getText().toString());
        r.addParams("address", address.getText().toString());
        r.addParams("aboutadmin", about.getText().toString());
        r.addParams("showtabs", String.valueOf(showTabs.isChecked()));
        r.addParams("public", String.valueOf(keepvisible.isChecked()));
        r.addParams("allow_anon", String.valueOf(allow_anon.isChecked()));
        r.addParams("allowbonus", String.valueOf(allowbonus.isChecked()));
        r.addParams("monitor_progress", String.valueOf(monitor.isChecked()));
        r.addParams("sequential", String.valueOf(isSequential.isChecked()));
        r.addParams("usetabs", String.valueOf(usetabs.isChecked()));
        r.addParams("preview", String.valueOf(allowPreview.isChecked()));
        r.addParams("summaryview", String.valueOf(summaryview.isChecked()));
        r.addParams("onlyadmincanpost", String.valueOf(allowposting.isChecked()));
        r.addParams("subscribe_message", subscribe_message.getText().toString());
        if (isEdit) {
            r.addParams("groupid", groupid);

        }
        r.addParams("myid", getMyAccountSingleton().getId());
        r.setUrl(url);
        // The reply has three forms: "OK" in any case, a message and group id joined by "|", or
        // any other text, which is shown as an alert.
        r.setOnInternetCompleteListener(response -> {
            if (response.equalsIgnoreCase("OK")) {
                onResponse(listener);
            } else if (response.contains("|")) {
                // parts[0] is shown as the message and parts[1] is used as the group id. Choosing
                // VIEW CHANNEL fetches that group, opens it and closes this form.
                final String parts[] = Global.split(response, "|");
                showAlert(parts[0], new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        // Let's load the group
                        new ActionUtil(getInstance()).getGroup(parts[1], o -> {
                            ((Group) o).viewGroup(getInstance());
                            finish();
                        }, false, true, true);

                    }

                    @Override
                    public void onCancel() {

                    }
                }, "VIEW CHANNEL");

            } else {
                showAlert(response, new OnAlertButtonClickListener() {

                    @Override
                    public void onSelect() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }, "OK");
            }

        });
        // The progress text depends only on the mode; r.start() must come after all parameters and
        // the listener are set.
        if (!isEdit) {
            r.setProgressMessage("Creating channel. Please wait.");
        } else {
            r.setProgressMessage("Editing channel. Please wait.");

        }
        r.start();

    }

    /**
     * In edit mode with isPreview set, the listener runs at once so the preview can follow.
     * Otherwise, in edit mode, the listener runs after the user confirms the alert. When creating,
     * the group list is reloaded first; "Channel Created" then appears, and OK closes the form.
     */
    void onResponse(OnActionCompleteListener listener) {
        if (isEdit) {
            if (isPreview) {
                listener.onComplete("");
            } else {
                showAlert("Channel profile updated", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        if (isEdit) {
                            listener.onComplete("");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                }, "OK");
            }

        } else {
            new ActionUtil(this).loadGroups(o -> showAlert("Channel Created", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    NewGroupActivity.this.finish();

                }

                @Override
                public void onCancel() {
                }

            }, "OK"), true);
        }

    }

    /**
     * Together with setFinishOnTouchOutside(false), consuming ACTION_OUTSIDE keeps a touch outside
     * the window from closing the form.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (android.view.MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_group_menu, menu);
        // Save is shown only when editable. Preview also needs edit mode, because it reloads the
        // channel by groupid.
        menu.findItem(R.id.save).setVisible(editable);
        menu.findItem(R.id.preview).setVisible(isEdit && editable);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        int id = item.getItemId();
        if (id == R.id.save) {
            // Clearing isPreview makes onResponse show the "Channel profile updated" alert instead
            // of calling back at once.
            isPreview = false;
            saveGroup(o -> {
            });
            return true;
        }

        if (id == R.id.preview) {
            // With isPreview set, onResponse calls this callback directly; it fetches the saved
            // channel, resets isPreview and shows the preview. If validation fails, isPreview
            // stays true until the next save clears it.
            isPreview = true;

            saveGroup(o -> {
                // Reload channel and preview
                new ActionUtil(getInstance()).getGroup(groupid, o1 -> {
                    Group g = (Group) o1;
                    isPreview = false;
                    g.showPreview(getInstance());

                }, false, true, true);

            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
