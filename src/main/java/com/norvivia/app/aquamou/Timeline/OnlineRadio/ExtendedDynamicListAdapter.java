/*
 * Base list adapter that can narrow its items by a text query, leaving subclasses to decide
 * matches, item type and view binding. The item count, views and layout lookups all read
 * filteredArrayList, which starts as the full list and is swapped by the filter's publishResults.
 * A null or empty query restores the full list.
 */
package com.norvivia.app.aquamou.Timeline.OnlineRadio;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AppCompatActivity;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.Timeline.Objects.Refreshable;
import com.norvivia.app.aquamou.Utils.MyBaseAdapter;

import java.util.ArrayList;

public abstract class ExtendedDynamicListAdapter extends MyBaseAdapter implements Filterable, Refreshable {
    /**
     * Unfiltered source list; every filter pass scans this one, never the narrowed list.
     */
    ArrayList<?> arrayList;
    AppCompatActivity activity;
    public ExtendedDynamicListAdapter(ArrayList<?> arrayList, final ManagedActivity activity){
        super(arrayList,activity);
        this.arrayList=arrayList;
        // Both fields start as the same list, so every item shows before any filter runs.
        this.filteredArrayList=arrayList;
        this.activity=activity;
    }
    public ArrayList<?> getArray(){
        return filteredArrayList;
    }
    /**
     * Currently visible list; positions passed to getCount, getView and getLayout index into this
     * list, not into arrayList.
     */
    private ArrayList<?> filteredArrayList;
    public int getCount() {
        return filteredArrayList.size();
    }

    public View getView(View view, int position) {
        return setUpView(view,filteredArrayList.get(position),position);
    }

    @Override
    public int getLayout(int position) {
        // The subclass gets the item from the filtered list at this position, so positions stay in
        // step with what is shown.
        return getView(position,filteredArrayList.get(position));
    }

    abstract public boolean isFiltered(Object object,String str);
    abstract public int getView(int position,Object item);

    abstract public View setUpView(View convertView,Object object,int position);
    public Filter getFilter(){
        try{
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The visible list is replaced before notifyDataSetChanged, so the redraw uses the
                // new count.
                filteredArrayList=((ArrayList<?>)results.values);
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results=new FilterResults();
                ArrayList<Object> filt=new ArrayList<Object>();
                // The query is lowercased once here, so isFiltered gets "ps" when the user typed
                // "Ps".
                String str=constraint==null?"":constraint.toString().toLowerCase();
                if(constraint!=null&&str.length()>0){
                    for(int i=0;i<arrayList.size();i++){
                        try {
                            Object object=arrayList.get(i);
                            if(isFiltered(object,str)){
                                filt.add(object);
                            }
                        }catch(Exception e){

                        }
                    }
                    results.count=filt.size();
                    results.values=filt;
                }else{
                    // An empty query gives back the source list itself, so afterwards both fields
                    // point to one list.
                    results.count=arrayList.size();
                    results.values=arrayList;
                }
                return results;
            }
        };}catch (Exception e){
            return null;
        }
    }
}
