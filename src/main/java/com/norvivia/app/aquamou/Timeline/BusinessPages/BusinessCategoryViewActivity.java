/*
 * Shows the subcategories of one business category, passed in as a JSON array string in the
 * intent's "data" extra, and lets group admins create, rename and delete them through server
 * calls. onCreate reads the title and the group from the intent, binds a list adapter to the
 * shared subcategory list and then fills that list. Every change, whether from parsing or from a
 * server reply, goes into that list and is followed by notifyDataSetChanged so the ListView
 * redraws. A non-admin who finds exactly one subcategory is sent straight to its ads, and this
 * screen closes.
 */
package com.norvivia.app.aquamou.Timeline.BusinessPages;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.Group;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.InternetReader;
import com.norvivia.app.aquamou.Utils.OnActionCompleteListener;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.StringSelectionListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessCategoryViewActivity extends ManagedActivity {

    /**
     * Backing list for dynamicListAdapter, which parseSubCategories, deleteCategory and
     * newCategory all change in place.
     */
    final ArrayList<BusinessSubCategory> businessSubCategoryArrayList = new ArrayList<>();
    ListView listView;
    DynamicListAdapter dynamicListAdapter;
    Group currentGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_category_view);

        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        try {
            // The group comes in as a JSON string extra, and any parse failure is swallowed here.
            currentGroup = new Group(new JSONObject(getIntent().getStringExtra("group")));
        } catch (Exception ignored) {
        }

        listView = findViewById(R.id.listView);
        findViewById(R.id.settings).setOnClickListener(v -> showSettings());
        // The ad search is scoped to the "groupid" extra, not to currentGroup.
        findViewById(R.id.finder).setOnClickListener(v -> AdSearchActivity.startAdSearch(this, getIntent().getStringExtra("groupid")));

        // getView gives the row layout for every item; setUpView binds each row to its
        // BusinessSubCategory.
        dynamicListAdapter = new DynamicListAdapter(businessSubCategoryArrayList, this) {
            @Override
            public int getView(int i, Object o) {
                return R.layout.business_subcat_item;
            }

            @Override
            public View setUpView(View view, Object o, int i) {
                final BusinessSubCategory businessAds = (BusinessSubCategory) o;
                ((TextView) view.findViewById(R.id.name)).setText(businessAds.getName());
                // A tap opens that subcategory's ads for the group named in the "groupid" extra.
                view.setOnClickListener(v -> businessAds.viewAds(BusinessCategoryViewActivity.this, getIntent().getStringExtra("groupid")));
                view.setOnLongClickListener(v -> {
                    ArrayList<DynamicMenuButton> buttons = new ArrayList<>();

                    // The edit and delete calls send the item's id to the server, so only items
                    // with a non-empty id get the menu.
                    if (businessAds.getId().length() >= 1) {
                        // For non-admins the long press is still consumed below, but no sheet
                        // appears and there is no vibration.
                        if (currentGroup.isAdmin(getMyAccountSingleton().getId())) {
                            buttons.add(new DynamicMenuButton("Edit", () -> showTextProviderDialog("Enter new name", businessAds.getName(), 1, new StringSelectionListener() {
                                @Override
                                public void onSelection(String string) {
                                    // An empty name is dropped without a server call.
                                    if (string.length() < 1) return;
                                    editCategory(businessAds, string);
                                }

                                @Override
                                public void onCancel() {
                                }
                            })));
                            buttons.add(new DynamicMenuButton("Delete", () -> deleteCategory(businessAds)));
                            showBottomSheet(businessAds.getName(), buttons, null);
                            vibrate();
                        }

                    }
                    // Returning true consumes the long press, so the row's tap listener does not
                    // also fire.
                    return true;
                });
                return view;

            }

            @Override
            public boolean isFiltered(Object o, String query) {
                // No filtering is applied, so every subcategory stays visible whatever the query.
                return false;
            }
        };

        listView.setAdapter(dynamicListAdapter);
        // The list is filled only after the adapter is attached, so its notify call reaches the
        // ListView.
        parseSubCategories();
    }

    private void showSettings() {
        // For non-admins the settings button does nothing.
        if (!currentGroup.isAdmin(getMyAccountSingleton().getId())) return;
        final ArrayList<DynamicMenuButton> buttons = new ArrayList<>();
        buttons.add(new DynamicMenuButton("New Category", this::createNewCategory));

        showBottomSheet("Settings", buttons, null);
    }

    final void editCategory(BusinessSubCategory businessAds, String newName) {
        // The new name is URI-encoded and the id is appended as it is. The local name changes only
        // when the reply is "OK", in any case; any other reply text is shown to the user as it
        // came.
        getStringFromNet("functions.php?editbusinesssubcategories=true&id=" + businessAds.getId() + "&newname=" + Uri.encode(newName), true, "Editing category", new OnActionCompleteListener() {
            @Override
            public void onComplete(Object o) {

                String response = (String) o;
                if (response.equalsIgnoreCase("OK")) {
                    showAlert("Category edited successfully");
                    businessAds.setName(newName);
                    dynamicListAdapter.notifyDataSetChanged();
                } else {
                    showAlert(response);
                }
            }
        });
    }

    final void deleteCategory(BusinessSubCategory businessAds) {

        // The delete request is sent only after the user confirms with OK; cancel does nothing.
        showAlert("Click OK to delete this category", new OnAlertButtonClickListener() {
            @Override
            public void onSelect() {
                getStringFromNet("functions.php?deletebusinesssubcategories=true&id=" + businessAds.getId(), true, "Deleting category", new OnActionCompleteListener() {
                    @Override
                    public void onComplete(Object o) {

                        String response = (String) o;
                        if (response.equalsIgnoreCase("OK")) {
                            showAlert("Category deleted successfully");
                            // The item is removed from the local list only after the server
                            // confirms with "OK".
                            businessSubCategoryArrayList.remove(businessAds);
                            dynamicListAdapter.notifyDataSetChanged();
                        } else {
                            showAlert(response);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }, "OK");
    }

    private void parseSubCategories() {
        try {
            // An exception anywhere in this block skips the rest of the parse and the adapter
            // notify for this pass.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra("data"));
            businessSubCategoryArrayList.clear();
            for (int a = 0; a < jsonArray.length(); a++) {
                businessSubCategoryArrayList.add(new BusinessSubCategory().fromJSON(jsonArray.getJSONObject(a)));
            }
            dynamicListAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }

        // Non-admins with only one sub category go straight to its ads
        if (!currentGroup.isAdmin(getMyAccountSingleton().getId())) {
            // For example, a non-admin with one subcategory opens its ads with currentGroup's id,
            // and finish() closes this screen so Back skips it.
            if (businessSubCategoryArrayList.size() == 1) {
                businessSubCategoryArrayList.get(0).viewAds(this, currentGroup.getId());
                finish();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_business_category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This opens the same name dialog as the settings sheet; super is called whatever the item
        // was.
        if (id == R.id.action_cat) {
            createNewCategory();
        }

        return super.onOptionsItemSelected(item);
    }

    private void createNewCategory() {
        showTextProviderDialog("Type category name", "", 1, new StringSelectionListener() {
            @Override
            public void onSelection(String string) {
                // A blank name is ignored, so no request is sent.
                if (string.length() < 1) return;
                newCategory(string);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Posts the name and the parent "catid" extra as request parameters.
     */
    void newCategory(final String string) {
        InternetReader internetReader = new InternetReader(this);
        internetReader.setUrl("functions.php?newbusinesssubcategories=true");
        internetReader.addParams("name", string);
        internetReader.addParams("catid", getIntent().getStringExtra("catid"));
        // The reply text is not read here. A subcategory carrying only the typed name is appended
        // to the list.
        internetReader.setOnInternetCompleteListener(o -> {
            showAlert("Category created");
            BusinessSubCategory businessSubCategory = new BusinessSubCategory();
            businessSubCategory.setName(string);
            businessSubCategoryArrayList.add(businessSubCategory);
            dynamicListAdapter.notifyDataSetChanged();
        });
        internetReader.setProgressMessage("Creating new category");
        internetReader.setShowProgress(true);
        // A connection failure only shows a toast, and the list is left unchanged.
        internetReader.setOnErrorListener(error -> toast("Could not connect"));
        internetReader.start();
    }
}
