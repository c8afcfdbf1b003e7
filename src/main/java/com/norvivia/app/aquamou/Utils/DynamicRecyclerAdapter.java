/*
 * Base RecyclerView adapter over a filterable list, with an optional header row at position 0.
 * Subclasses give one item layout and bind each item in getView(int, Object, View). setHeaderView
 * turns the header on and supplies the listener that binds it. When a header is present,
 * getItemCount, getItemViewType and onBindViewHolder all shift positions by one. Helper methods
 * build grid or linear layout managers for the host activity. The grid builders record
 * columnCount, which resizeView later uses to size item views from the activity's width and
 * height. getFilter's results replace filteredArrayList while arrayList keeps the full data.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Refreshable;

import java.util.ArrayList;

public abstract class DynamicRecyclerAdapter extends RecyclerView.Adapter<DynamicRecyclerAdapter.MyViewHolder> implements Filterable, Refreshable {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Set only by setHeaderView with a non-zero layout id and never cleared.
     */
    boolean hasHeader=false;
    /**
     * columnCount stays 0 until a grid builder runs, and resizeView changes no size while it is 0.
     */
    int headerView =0,columnCount=0;
    OnHeaderAttachedListener onHeaderAttachedListener;
    private ManagedActivity abstractActivity;
    private ArrayList<?> arrayList;
    private ArrayList<?> filteredArrayList;

    public DynamicRecyclerAdapter(ManagedActivity abstractActivity, ArrayList<?> arrayList){

        this.abstractActivity=abstractActivity;
        this.arrayList=arrayList;
        this.filteredArrayList=arrayList;
    }

    public GridLayoutManager getDynamicGridLayoutManager(){
        // Three columns in landscape and two in portrait.
        int[] num_cols={3,2};
        return getDynamicGridLayoutManager(num_cols);
    }

    /**
     * list with a size of 19 will have 3 columns on landscape and 2 on portrait
     * list with a size of 9 will have 2 columns on landscape and 1 on portrait
     * list with a size of 30 will have 4 columns on landscape and 3 on portrait
     * */
    public GridLayoutManager getSmartGridLayoutManager(int listSize){

        int[] num_cols={4,3};

        int columns;


        // Fewer than 10 items gives {2,1}, 10 to 19 gives {3,2}, and 20 or more gives {4,3}, as
        // {landscape, portrait}; columns gets the count for the current orientation.
        if(listSize<20){

            num_cols= new int[]{3, 2};
        }

        // This test must follow the <20 test, since any size under 10 also passes that one and
        // needs this later assignment to win.
        if (listSize<10){
            num_cols= new int[]{2, 1};
        }

        // Orientation is read once, so the column count changes on rotation only if this builder
        // is called again.
        columns =((abstractActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? num_cols[0] : num_cols[1]);

        this.columnCount =columns;

        return new GridLayoutManager(abstractActivity, columns);

    }

    public void resizeView(View view){
        resizeView(view,0);

    }
    /**
     * padding is taken off the width only. With width 1080, two columns and padding 20, the width
     * is 520 and the height is a fifth of the activity height. Four or more columns leave params
     * unchanged.
     */
    public void resizeView(View view,int padding){
        // The view must already have layout params, or setting width throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();


        Log.d("yyyyyyy","col coumt is "+this.columnCount);
        if(this.columnCount==1){
            params.width = abstractActivity.getWidth()-padding;
            params.height = abstractActivity.getHeight() / 3;

        }


        if(this.columnCount==2){
            params.width = abstractActivity.getWidth() / 2-padding;
            params.height = abstractActivity.getHeight() / 5;

        }


        if(this.columnCount==3){
            params.width = abstractActivity.getWidth() / 3-padding;
            params.height = abstractActivity.getHeight() / 5;

        }


        view.setLayoutParams(params);
    }

    public GridLayoutManager getDynamicGridLayoutManager(int[] num_cols){

        // num_cols needs at least two entries: index 0 for landscape and index 1 for portrait.
        int columns =((abstractActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? num_cols[0] : num_cols[1]);

        this.columnCount =columns;

        return new GridLayoutManager(abstractActivity, columns);

    }

    public RecyclerView.LayoutManager getHorizontalLayoutManager(){
        return new LinearLayoutManager(abstractActivity, LinearLayoutManager.HORIZONTAL, false);

    }

    public RecyclerView.LayoutManager getVerticalLayoutManager(){
        return new LinearLayoutManager(abstractActivity, LinearLayoutManager.VERTICAL, false);

    }

    @Override
    public DynamicRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {



        // The item layout is always inflated first and is replaced only for the header type.
        View itemView = abstractActivity.getLayoutInflater().inflate(getLayout(), parent, false);

       if (viewType == TYPE_HEADER && hasHeader)
        {


            itemView = abstractActivity.getLayoutInflater().inflate(getHeaderView(), parent, false);

            return new MyViewHolder(itemView);


        } else {

            return new MyViewHolder(itemView);
        }
    }

    public ArrayList<?> getArrayList() {
        return filteredArrayList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The header is bound entirely by the listener, and no list item is used for it.
        if (position == 0 && hasHeader) {
            // Let the listener bind the header view
            onHeaderAttachedListener.getView(holder.itemView);
            return;
        }

        // minus one to skip the header view when it is included
         position=hasHeader?position-1:position;


        getView(position, filteredArrayList.get(position), holder.itemView);
    }

    public abstract void getView(int i, Object o, View v);

    @Override
    public int getItemViewType(int position) {
        // FIRST ELEMENT is header.
        return hasHeader&&position==0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {

        // The extra slot is the header row.
        return hasHeader?filteredArrayList.size()+1:filteredArrayList.size();
    }

    @Override
    public Filter getFilter() {

        try {
            return new Filter() {

                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    filteredArrayList = (ArrayList<?>) results.values;

                    notifyDataSetChanged();
                }

                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    ArrayList FilteredArrayNames = new ArrayList();

                    // Lowercasing the query means isFiltered must compare against lowercased item
                    // text to match without case.
                    String constraint_string = constraint == null ? "" : constraint.toString().toLowerCase();

                    if (constraint != null && constraint_string.length() > 0) {


                        for (int loop = 0; loop < arrayList.size(); loop++) {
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

    @Override
    public void onRefresh() {

    }

    public int getHeaderView() {

        Log.d("xxxxx>>> size",hasHeader+"  "+ headerView);
        return headerView;
    }

    /**
     * A zero layout id leaves any existing header on and stores no listener. With a non-zero id
     * the listener must not be null, because onBindViewHolder calls it.
     */
    public void setHeaderView(int headerView, OnHeaderAttachedListener onHeaderAttachedListener) {

        this.headerView = headerView;
        if(headerView!=0){
            this.hasHeader=true;


            this.onHeaderAttachedListener=onHeaderAttachedListener;
        }


    }

    public abstract int getLayout();

    public interface OnHeaderAttachedListener{
        void getView(View headerView);
    }
    /**
     * A plain holder; all binding goes through its itemView.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
        }
    }
}
