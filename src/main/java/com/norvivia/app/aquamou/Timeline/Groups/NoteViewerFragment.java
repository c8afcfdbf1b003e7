/*
 * Shows the note text passed in the "note" argument, or an empty-state panel reading "No lesson
 * notes" when the note is empty. setUpView also registers the scroll view with the host activity's
 * sliding panel so the two can scroll together.
 */
package com.norvivia.app.aquamou.Timeline.Groups;

import android.view.View;
import android.widget.TextView;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Utils.BaseFragment;
import com.norvivia.app.aquamou.Utils.ScrollViewInsideSlidingUpPanelLayout;

public class NoteViewerFragment extends BaseFragment {
    ChannelViewerActivity channelViewerActivity;

    @Override
    public int getLayout() {
        return R.layout.note_layout;
    }

    @Override
    public void setUpView(View view) {

        // The host must be a ChannelViewerActivity, because its mLayout receives the scroll view.
        channelViewerActivity = (ChannelViewerActivity) getActivity();
        channelViewerActivity.mLayout.setScrollViewInside((ScrollViewInsideSlidingUpPanelLayout) view.findViewById(R.id.myscrollview));

    	TextView tx = view.findViewById(R.id.content);
    	((TextView) root.findViewById(R.id.empty_top)).setText("No lesson notes");
    	((TextView) root.findViewById(R.id.empty_bottom)).setText("");
    	// The "note" argument is required, since its length is read directly.
    	String notes = getArguments().getString("note");
    	root.findViewById(R.id.empty_Layout).setVisibility(notes.length() >0 ? View.GONE :View.VISIBLE);
    	// The empty listener makes the empty-state panel take taps without doing anything.
    	root.findViewById(R.id.empty_Layout).setOnClickListener(v -> {
    	});
    	tx.setText(notes);
    }

    /**
     * Nothing to reload, because the note comes only from the arguments.
     */
    @Override
    public void refreshFragment() {

    }
}
