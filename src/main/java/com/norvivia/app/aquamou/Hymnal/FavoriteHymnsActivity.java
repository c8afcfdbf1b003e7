/*
 * Lists the hymns marked as favorite in the local database and lets the user open or unfavorite
 * one from a bottom sheet. onCreate opens the database first, then TaskLoader calls getTask, which
 * fills hymnArrayList. onComplete only then wraps that list in an adapter. Choosing View ends the
 * activity with result code 15, the hymn's type saved under "currenthymn" and a zero-based "num"
 * extra for the caller. Remove deletes the favorite in the database and drops the same object from
 * the shown list.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;
import com.norvivia.app.aquamou.Utils.TaskLoader;

import java.util.ArrayList;

public class FavoriteHymnsActivity extends ManagedActivity {
    DynamicListAdapter adapter;
    ArrayList<Hymn> hymnArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before anything reads dbase, since getTask queries it.
        loadDatabase();
        setContentView(R.layout.activity_highlighted_verses);

        ListView lv = findViewById(R.id.listView3);
        setTitle("Favorite Hymns");
        ProgressBar pbar = findViewById(R.id.progressBar8);
        new TaskLoader(this, new TaskLoader.OnTaskActionCompleteListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public Object runTask() {
                return getTask();
            }

            @Override
            public void onComplete(Object result) {
                // The adapter is built only here, after getTask has assigned hymnArrayList.
                adapter = new DynamicListAdapter(hymnArrayList, FavoriteHymnsActivity.this) {
                    @Override
                    public int getView(int position, Object obj) {
                        return R.layout.search_item;
                    }

                    @Override
                    public View setUpView(View view, Object obj, int position) {
                        TextView titleView = view.findViewById(R.id.title);
                        TextView bodyView = view.findViewById(R.id.body);
                        CardView egwLayout = view.findViewById(R.id.egwhitelayout);
                        TextView egWhiteText = view.findViewById(R.id.eg_body);
                        // Rows read the hymn from hymnArrayList by position rather than using obj.
                        Hymn hymn = hymnArrayList.get(position);
                        // Only the title is shown; the body text and the second card are hidden,
                        // and the name is rendered as HTML.
                        bodyView.setVisibility(View.GONE);
                        titleView.setText(Html.fromHtml(hymn.getName()));
                        egwLayout.setVisibility(View.GONE);

                        view.setOnClickListener(v -> {

                            showMenu(hymn);

                        });

                        return view;
                    }

                    @Override
                    public boolean isFiltered(Object obj, String keyword) {
                        return false;
                    }
                };
                lv.setAdapter(adapter);
                // The progress bar is hidden once the list has its adapter.
                pbar.setVisibility(View.GONE);
            }

            @Override
            public void onProgress(int progress) {

            }
        }).start();

    }

    public ArrayList<Hymn> getTask() {
        // Assigns the field as well as returning it, because onComplete and the Remove action use
        // hymnArrayList directly.
        hymnArrayList = dbase.getFavoriteHymns();
        return hymnArrayList;
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller gets no hymn to open.
        finish();
    }

    public void showMenu(Hymn hymn) {
        ArrayList<DynamicMenuButton> buttons = new ArrayList<>();
        buttons.add(new DynamicMenuButton("View Hymn", () -> {
            Intent i = new Intent();
            global.saverec("currenthymn", hymn.getHymnType());
            // num is one less than Global.getIntegerValue of the id, so an id read as 12 sends 11.
            i.putExtra("num", Global.getIntegerValue(hymn.getId()) - 1);
            setResult(15, i);
            finish();
        }));

        buttons.add(new DynamicMenuButton("Remove", () -> {
            showAlert("Click 'Remove' to remove this hymn as favorite", new OnAlertButtonClickListener() {
                @Override
                public void onSelect() {
                    // The list names a translated hymn by its number; removeFavoriteHymn keys it by
                    // the row id that getHymn gives, as the hymn page does.
                    dbase.removeFavoriteHymn(dbase.getHymn(hymn.getId(), hymn.getHymnType()).getId(), hymn.getHymnType());
                    // Removes this exact object from the in-memory list so the row disappears
                    // without reloading from the database.
                    hymnArrayList.remove(hymn);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onCancel() {

                }
            }, "Remove", "Cancel");
        }));

        showBottomSheet(hymn.getName(), buttons, R.drawable.def_logo);
    }
}
