/*
 * Base list adapter that takes its item count from an ArrayList and leaves view building to
 * subclasses. The framework getView inflates the subclass's layout for a position when no recycled
 * view is given, or every time when reuse is turned off. It then passes that view to the abstract
 * getView(View, int), which fills it in and returns it.
 */
package com.norvivia.app.aquamou.Utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvivia.app.aquamou.ManagedActivity;

import java.util.ArrayList;

public abstract class MyBaseAdapter extends BaseAdapter {
    ArrayList<?> arrayList;
    ManagedActivity abstractActivity;

    public MyBaseAdapter(ArrayList<?> arrayList, ManagedActivity homeActivity){
        this.arrayList = arrayList;
        this.abstractActivity = homeActivity;
    }

    public ArrayList<?> getArrayList(){
        return arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the list element, so callers must index getArrayList() to get
        // the item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * When false, each getView call inflates a new view and ignores convertView.
     */
    private boolean reuseView = true;

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View tempView = convertView;
        if(tempView == null){
            LayoutInflater layoutInflater = abstractActivity.getLayoutInflater();
            tempView = layoutInflater.inflate(getLayout(position), null);
        }
        View view = tempView;
        if(!reuseView){
            LayoutInflater layoutInflater = abstractActivity.getLayoutInflater();
            view = layoutInflater.inflate(getLayout(position), null);
        }

        // The subclass may return a different view from the one it was given; the returned view is
        // the one the list shows.
        view = getView(view, position);

        return view;
    }

    public abstract int getLayout(int position);
    public abstract View getView(View view, int position);

    public void setReuseView(boolean b){
        reuseView = b;
    }
}
