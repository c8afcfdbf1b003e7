/*
 * Shows any list of objects as checkable rows, reading each row's title and checked state through
 * reflection from no-argument getters named at construction. getView fills an inflated or recycled
 * row and reports checkbox clicks to the listener. The filter from getFilter matches titles by
 * case-insensitive substring against the full list and replaces filteredObjects, which getCount
 * and getView both read. objects itself is never replaced, so an empty constraint restores every
 * row.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

import java.util.ArrayList;

public class ObjectCheckerAdapter extends BaseAdapter implements Filterable {

	/**
	 * objects is the unfiltered source. filteredObjects starts as the same reference and is
	 * swapped by publishResults.
	 */
	ArrayList<?> objects;
	public ArrayList<?> filteredObjects;
	String titleMethodName, isCheckedMethodName;
	ManagedActivity mainActivity;
	OnObjectCheckedListener onObjectCheckedListener;


	public ObjectCheckerAdapter(ManagedActivity mainActivity, ArrayList<?> objects,
            String titleMethodName, String isCheckedMethodName, OnObjectCheckedListener onObjectCheckedListener) {
		this.mainActivity = mainActivity;
		this.isCheckedMethodName = isCheckedMethodName;
		this.objects = objects;
		this.filteredObjects = objects;
		this.titleMethodName = titleMethodName;
		this.onObjectCheckedListener = onObjectCheckedListener;
	}
	
	@Override
	public int getCount() {
		return filteredObjects.size();
	}
	

	/**
	 * Gives back the position as an Integer. The row's object is at that index in filteredObjects.
	 */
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

		// The position indexes the current filtered list, not objects, so it must be below
		// filteredObjects.size().
		final Object obj = (filteredObjects.get(position));

		if (convertView == null){
			convertView = mainActivity.getLayoutInflater().inflate(R.layout.subject_registration_item, null);
		}

		TextView subject = convertView.findViewById(R.id.text1);
		TextView subtitle = convertView.findViewById(R.id.subtitle);
		ImageView imageView = convertView.findViewById(R.id.imageView);
		CheckBox checkBox = convertView.findViewById(R.id.checkBox);
		// The change listener does nothing, so setChecked during rebinding below does not notify
		// anyone. Only a user click reaches onObjectCheckedListener.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {

			}
		});
		// Set again on every bind, so a recycled row reports the object it now shows and the box's
		// state after the click.
		checkBox.setOnClickListener(v->{onObjectCheckedListener.onObjectChecked(obj, checkBox.isChecked());});

		// "nn" is kept when the title getter is missing, throws or returns a non-String. An empty
		// or null title gives an empty letter below.
		String name ="nn";

		try {
			name =(String)obj.getClass().getMethod(titleMethodName).invoke(obj);
		} catch (Exception e) {

		}

		boolean isChecked = false;
		try {
            // A missing getter, or a null or non-Boolean result, throws during the cast or
            // unboxing and leaves isChecked false.
            isChecked =(Boolean)obj.getClass().getMethod(isCheckedMethodName).invoke(obj);
		} catch (Exception e) {

		}

		// For example, "Maths" gives "M".
		String letter = (name == null || name.isEmpty()) ? "" : name.substring(0, 1);

		checkBox.setChecked(isChecked);

		// A new random colour is picked on every bind, so a row's circle can change colour when it
		// is rebound.
		imageView.setImageDrawable( TextDrawable.builder().buildRound(letter, ColorGenerator.MATERIAL.getRandomColor()));
		subject.setText(name);
		subtitle.setText("");

		return convertView;
	}

	@Override
	public Filter getFilter() {
		try {
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					filteredObjects = (ArrayList<?>) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(
						CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<Object> filterList = new ArrayList<Object>();
					// Titles are lower-cased too, so "ma" matches "Maths".
					constraint = constraint == null ? null : constraint.toString().toLowerCase();

					// A null or empty constraint returns the full objects list itself.
					if (constraint != null && constraint.toString().length() > 0) {

						for (int i = 0; i < objects.size(); i++) {
							try {
								Object obj = objects.get(i);
								// An object whose getter throws or returns null fails here or at
								// toLowerCase and is left out.
								String name = (String) obj.getClass().getMethod(titleMethodName).invoke(obj);

								if (name.toLowerCase().contains(constraint.toString())) {
									filterList.add(obj);
								}
							} catch (Exception rc) {

							}
						}
						results.count = filterList.size();
						results.values = filterList;

					} else {
						results.count = objects.size();
						results.values = objects;
					}
					return results;
				}

			};

			return filter;
		}catch (Exception e){
			return null;
		}
	}


}
