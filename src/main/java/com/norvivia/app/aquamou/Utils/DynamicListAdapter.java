/*
 * Base list adapter that shows a filterable view of a list. Subclasses supply isFiltered,
 * setUpView and a layout for each item. Every position lookup goes through filteredArrayList,
 * which starts as the same list object as arrayList. The Filter from getFilter tests each item of
 * the full list against the lowercased query, swaps in the matches and notifies. A null or empty
 * query restores the full list.
 */
package com.norvivia.app.aquamou.Utils;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivia.app.aquamou.ManagedActivity;

import java.util.ArrayList;

public abstract class DynamicListAdapter extends MyBaseAdapter implements Filterable {

    AppCompatActivity activity;
    ArrayList<?> arrayList;
    private ArrayList<?> filteredArrayList;

    public DynamicListAdapter(ArrayList<?> arrayList, ManagedActivity activity) {
        super(arrayList, activity);
        // Both fields point at the same list, so changes to it show until a filter publishes a
        // different list.
        this.arrayList = this.filteredArrayList = arrayList;
        this.activity = activity;
    }

    public ArrayList<?> getArray(){
        return filteredArrayList;
    }

    @Override
    public int getCount() {

        return filteredArrayList.size();
    }


    @Override
    public View getView(View convertView, int position) {

        return setUpView(convertView, filteredArrayList.get(position),position);
    }

    @Override
    public int getLayout(int position) {
        // The item's layout comes from the abstract int-returning getView(int, Object).
        return getView(position, filteredArrayList.get(position));
    }

    @Override
    public Filter getFilter() {

        try {
            return new Filter() {

                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // results.values is either a new list of matches or arrayList itself.
                    filteredArrayList = (ArrayList<?>) results.values;

                    notifyDataSetChanged();
                }

                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList FilteredArrayNames = new ArrayList();

                    // isFiltered always receives the query lowercased, so subclasses must compare
                    // against lowercased item text to match without case.
                    String constraint_string = constraint == null ? "" : constraint.toString().toLowerCase();

                    if (constraint != null && constraint_string.length() > 0) {


                        // Each pass scans the full arrayList, so narrowing a query never works
                        // from an earlier filtered result.
                        for (int loop = 0; loop < arrayList.size(); loop++) {
                            // An item whose test throws is left out, and the loop goes on.
                            try {
                                Object o = arrayList.get(loop);

                                if (isFiltered(o, constraint_string)) {
                                    FilteredArrayNames.add(o);
                                }

                            } catch (Exception e) {

                            }
                        }

                        results.count = FilteredArrayNames.size();
                        results.values = FilteredArrayNames;

                    } else {
                        results.count = arrayList.size();

                        results.values = arrayList;
                    }


                    return results;
                }
            };
        } catch (Exception e) {

            return null;

        }

    }

    public abstract boolean isFiltered(Object o, String constraint_string);

    public abstract View setUpView(View convertView, Object o,int position);

    public abstract int getView(int position, Object o);

}
