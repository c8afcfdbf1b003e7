/*
 * Binds rows of a DynamicListAdapter for arbitrary objects, calling title, subtitle and image
 * getters by name through reflection. setUpView fills each row with a title, a subtitle and a
 * round image. The image is a 1-based row number, a web image or a drawable made from the title.
 * isFiltered decides search matches on title or subtitle. getView(int, Object) gives the same
 * layout for every row, and setLoadWebImage returns the adapter so it can be chained after
 * construction.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.DynamicListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ObjectListAdapter extends DynamicListAdapter {

	ArrayList<?> objects;
	String titleMethodName, subtitleMethodName,imageMethodName;
	boolean  enumerate = false;
	ManagedActivity activity;
	private boolean loadWebImage=false;

	public ObjectListAdapter(ArrayList<?> objects, ManagedActivity activity,
			String titleMethodName, String subtitleMethodName, String imageMethodName, boolean enumerate) {
		super(objects, activity);
		this.objects = objects;
		this.activity = activity;
		this.titleMethodName = titleMethodName;
		this.subtitleMethodName = subtitleMethodName;
		this.imageMethodName = imageMethodName;
		this.enumerate = enumerate;
	}

	@Override
	public View setUpView(View  view, Object obj, int position) {

		TextView subject = view.findViewById(R.id.text1);
		TextView subtitle = view.findViewById(R.id.subtitle);
		CircleImageView imageView = view.findViewById(R.id.imageView);
		LinearLayout counterLayout = view.findViewById(R.id.counterLayout);
		// INVISIBLE hides the counter but keeps its space in the layout.
		counterLayout.setVisibility(View.INVISIBLE);

		// Stays empty when the title getter is missing or fails.
		String name ="";
		try {
			name =(String)obj.getClass().getMethod(titleMethodName).invoke(obj);
		} catch (Exception e) {

		}

		subject.setText(name);


		// Any exception in this block hides the subtitle with GONE. That includes a missing
		// getter, or a null state when the getter is getState.
		try {
			String mSubTitle =(String)obj.getClass().getMethod(subtitleMethodName).invoke(obj);

			// fall back to the e-mail when the state is empty
			if(subtitleMethodName.equals("getState") && mSubTitle.length() <1)
			{
				// If getEmail is missing or fails, the empty state is shown.
				try {
					mSubTitle =(String)obj.getClass().getMethod("getEmail").invoke(obj);

				} catch (Exception e2) {

				}
			}

			subtitle.setText(mSubTitle);
		
		} catch (Exception e) {
			subtitle.setVisibility(View.GONE);
		}
		
		// Stays empty when imageMethodName is "" or its getter fails.
		String imgurl = "";
		try {
			imgurl =(String)obj.getClass().getMethod(imageMethodName).invoke(obj);
		} catch (Exception e) {
		}

		try {
			// enumerate takes priority over loadWebImage. Position 8 shows "9" with the
			// single-text drawable, and position 9 shows "10" with the double-text one.
			if (enumerate) {
				int pos = position;
				if (pos < 9){
					imageView.setImageBitmap(Global.getFirstTextDrawable(""+(pos+1)));
				}else{
					imageView.setImageBitmap(Global.getDoubleTextDrawable(""+(pos+1)));
				}

			}else if(loadWebImage()){
				ManagedActivity.global.loadWebImage(imageView, imgurl, activity,R.drawable.one_direction_blur, 50);
			}else{
				// Builds the image from the title text already set on the row.
				imageView.setImageBitmap(Global.getFirstTextDrawable(subject.getText().toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	public ObjectListAdapter setLoadWebImage(boolean loadWebImage) {
		this.loadWebImage = loadWebImage;
		return this;
	}

	private boolean loadWebImage() {
		return loadWebImage;
	}


	@Override
	public boolean isFiltered(Object obj, String constraint) {
		try {
			String name = (String) obj.getClass().getMethod(titleMethodName).invoke(obj);
			String subtitle = (String) obj.getClass().getMethod(subtitleMethodName).invoke(obj);
			// The constraint is compared as given and is not lower-cased here, so "ann" matches
			// "Anna" but "Ann" does not. A null title or subtitle, or a failing subtitle getter,
			// returns false even when the title would match.
			return (name.toLowerCase().contains(constraint.toString()) || subtitle.toLowerCase().indexOf(constraint.toString()) > -1);

		} catch (Exception rc) {

		}
		return false;
	}

	@Override
	public int getView(int position, Object obj) {
		return (R.layout.report_card_dialog);
	}


}
