/*
 * Lets a user view, add, edit, reorder and delete the billing plans of one group, sending each
 * change to the server and then reloading the group. onCreate builds a Group from the JSON string
 * in the "data" intent extra, copies its payment plans into paymentPlans and binds that list to a
 * DynamicListAdapter. Tapping a row opens a bottom sheet whose buttons lead through input dialogs
 * to editPlan, updateTabLevel or deletePlan, and the toolbar add item leads to addPlan. Each of
 * these posts to a functions.php action and, when the reply equals OK ignoring case, calls
 * reloadPage, which refetches the group and refills the same list the adapter reads.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Timeline.Objects.PaymentPlan;
import com.norvivia.app.aquamou.Utils.DoubleStringSelectionListener;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import java.util.ArrayList;

import org.json.JSONException;

public class ChannelPaymentManager extends ManagedActivity {

    public ListView listView;
    DynamicListAdapter adapter;
    /**
     * The adapter holds this exact list, so reloadPage clears and refills it in place instead of
     * assigning a new one; a new list would leave the adapter showing stale rows.
     */
    final ArrayList<PaymentPlan> paymentPlans = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Replaced by every reloadPage; its id keys each refetch and the creation of new plans in
     * addPlan.
     */
    Group group;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_tab_manager);

        // The launching intent must carry the group as a JSON string under "data", because the
        // rest of onCreate reads group straight away.
        try {
            group = new Group(getIntent().getStringExtra("data"));
        } catch (JSONException e) {
        }

        listView = findViewById(R.id.listView);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        // Pull-to-refresh runs reloadPage, whose callback turns the spinner off once the group has
        // been fetched again.
        swipeRefreshLayout.setOnRefreshListener(this::reloadPage);

        setTitle(group.getName());
        getSupportActionBar().setSubtitle("Billing Plans");
        // The first contents come from the group passed in the intent; the server is only
        // contacted on refresh or after a change.
        paymentPlans.addAll(group.getPaymentPlans());
        adapter = new DynamicListAdapter(paymentPlans, this) {
            @Override
            public int getView(int position, Object item) {
                // Every row uses the same layout whatever its position or item.
                return R.layout.settings_fragment_item;
            }

            @Override
            public View setUpView(View view, Object item, int position) {
                PaymentPlan p = (PaymentPlan) item;
                TextView text1 = view.findViewById(R.id.text1);
                // The row text joins the plan's formatted amount and formatted duration with " -
                // ".
                String s = p.getFormattedAmount()+" - "+p.getFormattedDuration();
                text1.setText(s);
                // The listener is attached each time a row view is set up, so it captures the plan
                // now shown in that row; the menu is rebuilt on every tap.
                view.setOnClickListener(p1 -> {
                    ArrayList<DynamicMenuButton> dynamicMenuButtons = new ArrayList<>();
                    // The dialog is pre-filled with the plan's current amount and duration and
                    // takes numbers in both fields; the third value passed to onSelection is
                    // ignored.
                    dynamicMenuButtons.add(new DynamicMenuButton("Edit Payment", () -> showDoubleTextProviderDialog("Type Amount", "Type Duration (in Days)", p.getAmount(), p.getDuration(), InputType.TYPE_CLASS_NUMBER,  InputType.TYPE_CLASS_NUMBER, new DoubleStringSelectionListener() {
                        @Override
                        public void onSelection(String s, String z, String zp) {
                            editPlan(p, s, z);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })));
                    // Pre-filled with the plan's current level and taking plain text; whatever is
                    // typed is sent to the server unchanged.
                    dynamicMenuButtons.add(new DynamicMenuButton("Update Position", () -> showTextProviderDialog("Type New Level", p.getLevel(), InputType.TYPE_CLASS_TEXT, new StringSelectionListener() {
                        @Override
                        public void onSelection(String s) {
                            updateTabLevel(p, s);
                        }

                        @Override
                        public void onCancel() {

                        }
                    })));

                    // The plan is removed only when the "Delete" button of the alert is pressed;
                    // "Cancel" does nothing.
                    dynamicMenuButtons.add(new DynamicMenuButton("Delete Payment", () -> showAlert("Click delete to remove this payment", new OnAlertButtonClickListener() {
                        @Override
                        public void onSelect() {
                            deletePlan(p);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }, "Delete", "Cancel")));


                    showBottomSheet("Payment options", dynamicMenuButtons, R.drawable.def_logo);

                });
                return view;
            }

            @Override
            public boolean isFiltered(Object item, String keyWord) {
                // Returns false for every item and keyword, so no plan is ever filtered out of the
                // list.
                return false;
            }
        };

        listView.setAdapter(adapter);

    }

    /**
     * Posts the plan id and the new level to the setpaymentlevel action. A reply of OK, in any
     * case, shows a toast and reloads; any other reply is shown verbatim as a toast, and a
     * connection error shows "Could not connect." with no reload.
     */
    final void updateTabLevel(PaymentPlan plan, String level) {
        InternetReader reader = new InternetReader(ChannelPaymentManager.this);
        reader.setUrl("functions.php?setpaymentlevel=true");
        reader.addParams("id", plan.getId());
        reader.addParams("level", level);
        reader.setProgressMessage("Updating payment position. Please wait");
        reader.setOnErrorListener(r -> {
            toast("Could not connect.");
        });
        reader.setOnInternetCompleteListener(r -> {
            if ("OK".equalsIgnoreCase(r)) {
                toast("Payment position updated");
                reloadPage();
            } else {
                toast(r);
            }
        });
        reader.start();
    }

    /**
     * Sends the plan id with the amount and duration strings exactly as typed; the list changes
     * only after the OK reply triggers reloadPage.
     */
    final void editPlan(PaymentPlan paymentPlan, String amount, String duration) {
        InternetReader reader = new InternetReader(ChannelPaymentManager.this);
        reader.setUrl("functions.php?editpayment=true");
        reader.addParams("id", paymentPlan.getId());
        reader.addParams("amount", amount);
        reader.addParams("duration", duration);
        reader.setProgressMessage("Editing payment plna. Please wait");
        reader.setOnErrorListener(r -> {
            toast("Could not connect.");
        });
        reader.setOnInternetCompleteListener(r -> {
            if ("OK".equalsIgnoreCase(r)) {
                toast("Payment plan updated");
                reloadPage();
            } else {
                toast(r);
            }
        });
        reader.start();
    }

    /**
     * Sends only the plan id; the row disappears from the list after reloadPage refetches the
     * group, not at the moment of the request.
     */
    final void deletePlan(PaymentPlan paymentPlan) {
        InternetReader reader = new InternetReader(ChannelPaymentManager.this);
        reader.setUrl("functions.php?deletepayment=true");
        reader.addParams("id", paymentPlan.getId());
        reader.setProgressMessage("Removing plan. Please wait");
        reader.setOnErrorListener(r -> {
            toast("Could not connect.");
        });
        reader.setOnInternetCompleteListener(r -> {
            if ("OK".equalsIgnoreCase(r)) {
                toast("Payment plan removed");
                reloadPage();
            } else {
                toast(r);
            }
        });
        reader.start();
    }

    /**
     * Uses the group id rather than a plan id, since the plan does not exist yet; the server
     * assigns it and it appears after the reload.
     */
    private void addPlan(String amount, String duration) {
        InternetReader reader = new InternetReader(ChannelPaymentManager.this);
        reader.setUrl("functions.php?addpaymentplan=true");
        reader.addParams("groupid", group.getId());
        reader.addParams("amount", amount);
        reader.addParams("duration", duration);
        reader.setProgressMessage("Creating new payment plan. Please wait");
        reader.setOnErrorListener(r -> {
            toast("Could not connect.");
        });
        reader.setOnInternetCompleteListener(r -> {
            if ("OK".equalsIgnoreCase(r)) {
                toast("New Payment Plan Created");
                reloadPage();
            } else {
                toast(r);
            }
        });
        reader.start();
    }

    /**
     * Fetches the group again through ActionUtil.getGroup; the callback swaps in the new Group,
     * refills paymentPlans and only then notifies the adapter, so the redraw sees the new data,
     * and finally stops the refresh spinner.
     */
    void reloadPage(){
        ActionUtil actionUtil = new ActionUtil(this);
        actionUtil.getGroup(group.getId(), data -> {
                    group = (Group) data;
                    paymentPlans.clear();
                    paymentPlans.addAll(group.getPaymentPlans());
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tab_menu, menu);

        // The shared tab_menu also holds a done item, which is hidden here so only the add action
        // is offered.
        MenuItem add = menu.findItem(R.id.done);
        add.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The add item opens an empty two-field numeric dialog whose two values go to addPlan;
        // every other item falls through to the superclass.
        if (item.getItemId() == R.id.add) {
            showDoubleTextProviderDialog("Type Amount", "Type Duration (in Days)", "", "", InputType.TYPE_CLASS_NUMBER, InputType.TYPE_CLASS_NUMBER, new DoubleStringSelectionListener() {
                @Override
                public void onSelection(String s, String t, String zp) {
                    addPlan(s, t);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // The superclass result is returned even after the add item has been handled here.
        return super.onOptionsItemSelected(item);
    }
}
