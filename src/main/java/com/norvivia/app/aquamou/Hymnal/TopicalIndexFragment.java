/*
 * Lists the hymn titles for one topic tab and returns the chosen hymn to the activity that started
 * the index. onCreateView reads the tab index from the "position" argument set by
 * TopicalIndexTabAdapter.getItem, maps it to a fixed hymn-number range, and fills the list through
 * the inner ListAdapter. Tapping a title puts the hymn's zero-based number in the "num" extra,
 * sets result code 15 and finishes the hosting activity.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

import java.util.ArrayList;

public class TopicalIndexFragment extends Fragment {
    ViewGroup root;
    int position;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.topical_fragment, container, false);

        ListView listView = root.findViewById(R.id.listView3);
        // The tab index arrives as a string and is parsed back here. For example, "3" selects the
        // range 115-256.
        position = Integer.parseInt(getArguments().getString("position"));
        ArrayList<Hymn> hymns = getHymns(position);
        listView.setAdapter(new ListAdapter(getActivity(), hymns));
        // Scrolls to the row index held in the shared static Global.CurrentVerse, so every tab
        // created while it holds a given value opens at that same row.
        listView.setSelection(Global.CurrentVerse);
        return root;
    }

    /**
     * Maps a tab index from 0 to 13 to the start and end hymn numbers passed to getHymnTitles.
     * These ranges match the labels in TopicalIndexTabAdapter.getName, so the two must change
     * together. Any other index returns the empty list.
     */
    private ArrayList<Hymn> getHymns(int pos) {
        ArrayList<Hymn> data = new ArrayList<>();
        switch (pos) {
            case 0:
                return ManagedActivity.dbase.getHymnTitles(1, 69);
            case 1:
                return ManagedActivity.dbase.getHymnTitles(70, 73);
            case 2:
                return ManagedActivity.dbase.getHymnTitles(74, 114);
            case 3:
                return ManagedActivity.dbase.getHymnTitles(115, 256);
            case 4:
                return ManagedActivity.dbase.getHymnTitles(257, 270);
            case 5:
                return ManagedActivity.dbase.getHymnTitles(271, 278);
            case 6:
                return ManagedActivity.dbase.getHymnTitles(279, 343);
            case 7:
                return ManagedActivity.dbase.getHymnTitles(344, 379);
            case 8:
                return ManagedActivity.dbase.getHymnTitles(380, 437);
            case 9:
                return ManagedActivity.dbase.getHymnTitles(438, 454);
            case 10:
                return ManagedActivity.dbase.getHymnTitles(455, 649);
            case 11:
                return ManagedActivity.dbase.getHymnTitles(650, 659);
            case 12:
                return ManagedActivity.dbase.getHymnTitles(660, 695);
            case 13:
                return ManagedActivity.dbase.getHymnTitles(696, 830);
        }
        return data;
    }


    /**
     * Backs the list with the hymns passed in. getCount follows that list, while getItem and
     * getItemId both return the row position itself.
     */
    public class ListAdapter extends BaseAdapter {
        Activity context;
        ArrayList<Hymn> hymns;

        public ListAdapter(Activity a, ArrayList<Hymn> hymns) {
            super();
            context = a;
            this.hymns = hymns;
        }


        @Override
        public int getCount() {
            return hymns.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new row only
            // otherwise. The click listener is set again below on every call, so a reused row
            // always acts on its current position.
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(
                        R.layout.topical_item, null);
            }
            TextView txt1 = convertView.findViewById(R.id.role);

            txt1.setText(hymns.get(position).getName());
            txt1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hymn id is a string holding a one-based number, and subtracting one
                    // gives the value sent back. For example, id "115" sends 114.
                    int selectedHymn = Integer.parseInt(hymns.get(position).getId());
                    int hymnID = selectedHymn - 1;
                    Intent i = new Intent();
                    i.putExtra("num", hymnID);
                    // Sets result code 15 with the "num" extra before finishing, so the result
                    // goes to the activity that started this one for a result.
                    getActivity().setResult(15, i);
                    getActivity().finish();
                }
            });

            return convertView;
        }

    }
}
