/*
 * Lists every Bible type as a settings row with a load checkbox and a confirm-to-delete action.
 * The constructor builds one Entry per type, and each Entry holds a callback that copies its load
 * flag into BibleType.setLoadStatus. When a row's checkbox changes, getView updates the Entry
 * first and then fires that callback. Confirming a delete removes the Bible through an
 * ExternalBibleDatabase when it is not internal, or drops its table through the activity's dbase
 * otherwise, and then refreshes this adapter and the activity's list.
 */
package com.norvivia.app.aquamou.SetUp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.norvivia.app.aquamou.Bible.BibleType;
import com.norvivia.app.aquamou.Bible.ExternalBibleDatabase;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.Entry;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {
    ActivitySettings homeActivity;

    public SettingsAdapter(ActivitySettings homeActivity) {
        this.homeActivity = homeActivity;
        // Entries follow the order of getAllBibleTypes, and the delete handler looks up a type in
        // that list by the same row position.
        for (final BibleType bibleType : BibleType.getAllBibleTypes()) {
            // The callback reads the flag when it is called, so it must run after setIsToBeLoaded
            // has stored the new value; the checkbox starts from bibleType.isTobeLoaded().
            entries.add(new Entry(BibleType.getBibleLongName(bibleType), bibleType.getName(), R.drawable.ic_action_action_search,
                    position -> BibleType.setLoadStatus(bibleType, entries.get(position).isToBeLoaded()), bibleType.isTobeLoaded()));
        }
    }

    /**
     * Field initializers run before the constructor body, so this list already exists when the
     * constructor adds to it.
     */
    public ArrayList<Entry> entries = new ArrayList<>();

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the Entry at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = homeActivity.getLayoutInflater().inflate(R.layout.bible_selection_layout, null);
        }
        TextView textView = convertView.findViewById(R.id.text1);
        TextView subtitle = convertView.findViewById(R.id.subtitle);
        TextView delete = convertView.findViewById(R.id.delete);
        ImageView imageView = convertView.findViewById(R.id.imageView);
        CheckBox checkBox = convertView.findViewById(R.id.checkBox);

        final Entry e = entries.get(position);

        // The listener is replaced before setChecked runs below, so on a recycled row the check
        // update fires this row's listener, not the previous row's, and only writes back this
        // entry's own flag.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                e.setIsToBeLoaded(b);
                e.getListSelectionListener().onSelect(position);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BibleType bibleType = BibleType.getAllBibleTypes().get(position);
                homeActivity.showAlert("Click OK to delete " + bibleType.getName() + " Bible", new OnAlertButtonClickListener() {
                    @Override
                    public void onSelect() {
                        if(!bibleType.isInternal()) {
                            new ExternalBibleDatabase(homeActivity.global, homeActivity, bibleType.getName()).delete(bibleType);
                            notifyDataSetChanged();
                            homeActivity.refreshList();
                        }else {
                            homeActivity.dbase.deleteTable(bibleType);
                            notifyDataSetChanged();
                            homeActivity.refreshList();
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                }, "OK", "Cancel");
            }
        });

        // Takes the first letter for the round badge; an empty text would throw
        // StringIndexOutOfBoundsException here.
        String first = e.getText().substring(0, 1);

        checkBox.setChecked(e.isToBeLoaded());
        // A new color is drawn on every getView call, so a row's badge color can change each time
        // the row is rebound.
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // generate random color
        int color2 = generator.getRandomColor();


        TextDrawable drawable = TextDrawable.builder()

                .buildRound(first, color2);
        imageView.setImageDrawable(drawable);

        textView.setText(entries.get(position).getText());
        subtitle.setText(entries.get(position).getSubtitle());

        return convertView;
    }
}
