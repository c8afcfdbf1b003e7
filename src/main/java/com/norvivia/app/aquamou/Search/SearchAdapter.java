/*
 * Binds a list of Result rows into search_item views and gives each row an action that depends on
 * its action type. For type 2 (hymn) rows, tapping the row records that hymn as the last one and
 * closes the hosting activity with result code 1. For type 1 (Bible verse) rows, tapping the body
 * opens a FragmentDialog for that verse. The list passed in is kept by reference, so the owning
 * fragment can append to it and then call notifyDataSetChanged.
 */
package com.norvivia.app.aquamou.Search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norvivia.app.aquamou.Bible.BibleDialog.FragmentDialog;
import com.norvivia.app.aquamou.Bible.Quotation;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {
    ArrayList<Result> results = new ArrayList<>();
    Activity context;
    Fragment fragment;

    public SearchAdapter(ArrayList<Result> results, Activity context, Fragment fragment) {
        this.results = results;
        this.context = context;
        this.fragment = fragment;
    }


    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the Result; rows are read from results directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list supplies one and inflates search_item only for new
        // rows.
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.search_item, null);
        }

        TextView title = convertView.findViewById(R.id.title);
        TextView body = convertView.findViewById(R.id.body);
        LinearLayout mainLayout = convertView.findViewById(R.id.mainL);
        // Title and body are parsed as HTML, so any markup in a result's text is rendered rather
        // than shown literally.
        title.setText(Html.fromHtml(results.get(position).getTitle()));

        // action type 2: hymn result
        if (results.get(position).getActionType() == 2){
            title.setText(Html.fromHtml(results.get(position).getTitle()));
            mainLayout.setOnClickListener(v -> {
                ManagedActivity.global.saveListBarSelection(2);
                // Result ids are 1-based numeric strings stored 0-based, so id "12" saves hymn
                // index 11; a non-numeric id makes parseInt throw NumberFormatException.
                ManagedActivity.global.saveLastHymn(Integer.parseInt(results.get(position).getId()) - 1);
                Intent intent=new Intent();
                // Hands result code 1 with an empty intent back to whichever activity started this
                // one for a result, then closes.
                context.setResult(1, intent);
                context.finish();//finishing activity
            });
        }
        body.setText(Html.fromHtml(results.get(position).getText()));

        // action type 1: bible verse result
        if (results.get(position).getActionType() == 1){
            // Only the body text is clickable for verse rows, and the Result is looked up again at
            // click time from the shared list.
            body.setOnClickListener(v -> {
                Result result = results.get(position);
                showBibleDialog(new Quotation(result.getBook(), result.getChapter(), result.getVerse()));
            });
        }

        return convertView;
    }

    /**
     * Passes the quotation to the dialog as its toString() text under the "quotation" key. It uses
     * the fragment's activity's FragmentManager, so the fragment must still be attached when a row
     * is tapped.
     */
    public void showBibleDialog(Quotation quotation) {
        FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
        FragmentDialog fragmentDialog = new FragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putString("quotation", quotation.toString());
        fragmentDialog.setArguments(bundle);
        fragmentDialog.show(fm, "fm");
    }
}
