/*
 * Fills search suggestion rows from a cursor: newView inflates hymn_search_item, and bindView puts
 * column 1 in tv_deal and column 2 in tv_cashback. The cursor needs at least three columns, and
 * CursorAdapter also requires an "_id" column.
 */
package com.norvivia.app.aquamou.Hymnal;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.norvivia.app.aquamou.R;

public class SearchCursorAdapter extends CursorAdapter {

    private Context mContext;
    private SearchView searchView;
    private LayoutInflater mLayoutInflater;

    public SearchCursorAdapter(Context context, Cursor c, SearchView searchView) {
        // Passing false turns off auto-requery, so new data arrives only when the cursor is
        // swapped or changed.
        super(context, c, false);
        this.mContext = context;
        this.searchView = searchView;
        this.mLayoutInflater = LayoutInflater.from(mContext);

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mLayoutInflater.inflate(R.layout.hymn_search_item, parent, false);    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = view.findViewById(R.id.tv_deal);
        // Column indexes are fixed, so the query must keep this column order.
        textView.setText(cursor.getString(1));
        TextView cashback = view.findViewById(R.id.tv_cashback);
        cashback.setText(cursor.getString(2));
    }

}
