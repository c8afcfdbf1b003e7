/*
 * Dialog with no title and a clear background that shows one image in a zoomable view. onCreate
 * picks the source: an existing local file through Glide, else a bitmap decoded from the path when
 * isOffline is set, else global.loadWebImage, which hides the progress bar when it calls back.
 */
package com.norvivia.app.aquamou.Timeline;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.otaliastudios.zoom.ZoomImageView;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

import java.io.File;

public class DialogImageViewer extends Dialog {


	ZoomImageView im;

	ManagedActivity activity;
	String fileUrl;
	boolean isOffline = false;
	int zoomFactor =0;
	Global global;

	public DialogImageViewer(ManagedActivity activity,String url) {
		this(activity,url,false,0);
	}

	public DialogImageViewer(ManagedActivity activity,String url, boolean isOffline,int zoomFactor) {
		super(activity);
		// Must be called before any content is set, which happens later in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.activity = activity;
		fileUrl = url;
		this.isOffline = isOffline;
		this.zoomFactor = zoomFactor;
		 global = (Global) activity.getApplicationContext();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blue_searchimageviewer);
        im = findViewById(R.id.image);
        ProgressBar loading = findViewById(R.id.progressBar1);
        
        // Any exception from the file check is ignored, and loading falls through to the offline
        // or web path.
        try{
        File file = new File(fileUrl); 
        if(file.exists()){
        	loading.setVisibility(View.GONE);	
        	Glide.with(this.activity)
					.load(file)
					.addListener(new RequestListener<Drawable>() {
						// Both callbacks return false, so Glide still handles the failure or sets
						// the image itself.
						@Override
						public boolean onLoadFailed(GlideException glideException, Object o, Target<Drawable> target, boolean b) {

							return false;
						}

						@Override
						public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
							return false;
						}
					})
					.into(im);
        	// Returns so the offline and web paths below do not replace the file image.
        	return;
        }
        }catch (Exception e){

		}
        
        
        // Also reached when the path does not exist; decodeFile then returns null and the view
        // gets no bitmap.
        if (isOffline)
        {
        	loading.setVisibility(View.GONE);
        	im.setImageBitmap(BitmapFactory.decodeFile(fileUrl));
        }else {
        	// Uses the static ManagedActivity.global, not this dialog's own global field.
        	ManagedActivity.global.loadWebImage(im, fileUrl, activity, (result)-> {
							loading.setVisibility(View.GONE);
					}
			);
        		
        }


    }
}
