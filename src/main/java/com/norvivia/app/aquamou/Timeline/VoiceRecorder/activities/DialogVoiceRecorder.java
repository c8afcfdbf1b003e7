/*
 * Shows the same recorder as a dialog-styled activity that stays open on outside touches and
 * reports itself as a dialog, so its pager holds only the recording tab.
 */
package com.norvivia.app.aquamou.Timeline.VoiceRecorder.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.norvivia.app.aquamou.R;

public class DialogVoiceRecorder extends ActivityVoiceRecorder{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_voice_recorder);
		this.setFinishOnTouchOutside(false);
		WindowManager.LayoutParams lay = this.getWindow().getAttributes();
		// Run again after the second setContentView so the pager and tabs are looked up in the
		// dialog layout.
		loadTabPager();

	}
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction();
		// consume touches outside the dialog so it stays open
		if (MotionEvent.ACTION_OUTSIDE == action)
			return true;
		return super.onTouchEvent(event);
	}

	@Override
	public boolean isDialog() {
		return true;
	}
}
