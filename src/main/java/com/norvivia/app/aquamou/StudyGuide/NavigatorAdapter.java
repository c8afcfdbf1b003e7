/*
 * Binds each NavigatorOptions to a navigate_layout row and shows its name beside its image
 * resource. A row is inflated through the activity only when the list passes no view to reuse. The
 * adapter keeps the caller's list itself, so later changes to that list show up once the list view
 * refreshes.
 */
package com.norvivia.app.aquamou.StudyGuide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

import java.util.ArrayList;

public class NavigatorAdapter extends BaseAdapter {

    ManagedActivity activity;
    public NavigatorAdapter(ArrayList<NavigatorOptions> stringArrayList,ManagedActivity activity) {
        this.stringArrayList = stringArrayList;
        this.activity = activity;
    }

    /**
     * Replaced by the caller's list in the constructor, because field initializers run before the
     * constructor body.
     */
    ArrayList<NavigatorOptions> stringArrayList = new ArrayList<>();

    @Override
    public int getCount() {
        return stringArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the NavigatorOptions at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.navigate_layout, null);
        }
        TextView textView = convertView.findViewById(R.id.textView11);
        ImageView imageView = convertView.findViewById(R.id.imageView10);

        int image =  stringArrayList.get(position).getImage();

        textView.setText(stringArrayList.get(position).getName());
        imageView.setImageResource(image);



        return convertView;
    }
}
