/*
 * Backs a list view with file-name strings, showing each as a readable title beside a round
 * numbered badge. The activity supplies the layout inflater for new rows, and formatName is also
 * static so other code can reuse the title formatting without an adapter. Row count follows the
 * size of the shared list passed in, so changes to that list show up after the list view
 * refreshes.
 */
package com.norvivia.app.aquamou.Utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

import java.util.ArrayList;

public class UpdateAdapter extends BaseAdapter {

    ArrayList<String> items;
    ManagedActivity activity;

    public UpdateAdapter(ArrayList<String> items, ManagedActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself rather than the string stored at it.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused as is, and only a missing one is inflated; both kinds are
        // refilled below, so no stale text survives.
        View v=view;
        if (view == null)
            v = activity.getLayoutInflater().inflate(R.layout.text_layout, null);
        TextView tv=v.findViewById(R.id.text1);
        tv.setText(formatName(items.get(i)));
        // The badge shows the 1-based row number, so row 0 reads "1".
        String firstLetter = String.valueOf(i+1);
        ImageView image = v.findViewById(R.id.imageView);
        // A fresh random colour is picked on every bind, so a row's badge colour can change when
        // it scrolls back into view.
        ColorGenerator generator = ColorGenerator.MATERIAL;
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(firstLetter, generator.getRandomColor());
        image.setImageDrawable(drawable);
        return v;
    }

    public static String formatName(String s){
        try {
            // Takes the first four characters as the lesson label.
            String lesson = s.substring(0,4);
            // The first character after the "q" split is read as the quarter digit, and the rest,
            // without ".zip", as the language code.
            String quarter = Global.split(s,"q")[1].substring(0,1);
            String lang = Global.split(s,"q")[1].substring(1).replace(".zip","");

            // A digit outside 1 to 4 and any code other than "en" are left as raw text.
            if (quarter.equals("1")){
                quarter = "1st Quarter";
            }
            if (quarter.equals("2")){
                quarter = "2nd Quarter";
            }
            if (quarter.equals("3")){
                quarter = "3rd Quarter";
            }
            if (quarter.equals("4")){
                quarter = "4th Quarter";
            }
            if (lang.equalsIgnoreCase("en")){
                lang = "English";
            }
            return lesson + " - " + quarter + " (" + lang + ")";
        }catch (Exception e){
            // names that don't follow the expected pattern are shown unchanged
        }
        // Reached when parsing throws, such as on a string shorter than four characters or one
        // with no second piece after the split; a null input comes back as null.
        return s;
    }
}
