/*
 * Lists the saved recordings returned by DBHelper in a RecyclerView, binding each RecordingItem
 * through an anonymous DynamicRecyclerAdapter. Tapping a row opens a bottom sheet on the host
 * activity with three actions: share returns the file path to the caller and finishes the
 * activity, listen plays it in the fragment's JcPlayerView, and delete removes the file and its
 * database row after confirmation, then rebuilds the adapter. Between onCreate and onDestroy a
 * FileObserver watches the SoundRecorder folder on external storage.
 */
package com.norvivia.app.aquamou.Timeline.VoiceRecorder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jean.jcplayer.JcPlayerView;
import com.norvivia.app.aquamou.Global;
import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.Objects.ActionUtil;
import com.norvivia.app.aquamou.Timeline.VoiceRecorder.DBHelper;
import com.norvivia.app.aquamou.Timeline.VoiceRecorder.RecordingItem;
import com.norvivia.app.aquamou.Timeline.VoiceRecorder.activities.ActivityVoiceRecorder;
import com.norvivia.app.aquamou.Timeline.VoiceRecorder.listeners.OnDatabaseChangedListener;
import com.norvivia.app.aquamou.Utils.DynamicMenuButton;
import com.norvivia.app.aquamou.Utils.DynamicRecyclerAdapter;
import com.norvivia.app.aquamou.Utils.OnAlertButtonClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FileViewerFragment extends Fragment implements OnDatabaseChangedListener
{
	/**
	 * Set in onCreate by casting getActivity, so the fragment must be hosted by
	 * ActivityVoiceRecorder or a subclass, or a ClassCastException follows.
	 */
	ActivityVoiceRecorder activityVoiceRecorder;
    private static final String ARG_POSITION = "position";
	private static final String LOG_TAG = "FileViewerFragment";

    RecyclerView mRecyclerView;
    LinearLayoutManager llm;
    DynamicRecyclerAdapter dynamicRecyclerAdapter;
    DBHelper mDatabase;
    JcPlayerView jcPlayerView;

    public static FileViewerFragment newInstance(int position)
    {
        FileViewerFragment f = new FileViewerFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		activityVoiceRecorder = (ActivityVoiceRecorder) getActivity();
		mDatabase = new DBHelper(getContext());
		// The listener is registered through a static setter, so it is not tied to the mDatabase
		// instance.
		DBHelper.setOnDatabaseChangedListener(this);
		// Paired with stopWatching in onDestroy so the observer runs only for the fragment's
		// lifetime.
		observer.startWatching();
	}

	@Override
	public void onDestroy()
	{
		observer.stopWatching();
		super.onDestroy();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.fragment_file_viewer, container, false);
		jcPlayerView = v.findViewById(R.id.jcplayer);
        mRecyclerView = v.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

		llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		// Reverse layout with stack-from-end puts the adapter's first item at the bottom, so which
		// entry appears on top depends on the order getRecordingItems returns.
		llm.setReverseLayout(true);
		llm.setStackFromEnd(true);

        mRecyclerView.setLayoutManager(llm);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);

	    // Relies on mDatabase and activityVoiceRecorder already being set, which holds because
	    // onCreate runs before onCreateView.
	    setUpRecycler();
        return v;
    }

	/**
	 * Built during field initialisation, so the watched path is fixed when the fragment object is
	 * constructed; onEvent is called on the observer's own background thread.
	 */
	FileObserver observer =
			new FileObserver(android.os.Environment.getExternalStorageDirectory().toString()
					+ "/SoundRecorder") {
				// set up a file observer to watch this directory on sd card

				@Override
				public void onEvent(int event, String file) {
					if(event == FileObserver.DELETE){
						// user deletes a recording file out of the app

						String filePath = android.os.Environment.getExternalStorageDirectory().toString()
								+ "/SoundRecorder/"
								+ file;

						Log.d("FileViewerFragment", "File deleted [" + android.os.Environment.getExternalStorageDirectory().toString()
								+ "/SoundRecorder/" + file + "]");
					}
				}
			};

	final void setUpRecycler(){
		// Each call makes a new adapter from a fresh database query and replaces the old one,
		// which is how the list refreshes after a delete.
		dynamicRecyclerAdapter =  new DynamicRecyclerAdapter(activityVoiceRecorder, mDatabase.getRecordingItems()) {

			@Override
			public int getLayout() {
				return R.layout.messenger_list_item;
			}

			@Override
			public void getView(int position, Object item, View view) {
				RecordingItem recordingItem = (RecordingItem) item;
				ImageView menu = view.findViewById(R.id.imageView);

				CircleImageView senderImage = view.findViewById(R.id.senderImage);
				// Positions 0 to 9 get a single-digit badge and 10 or more a two-digit one, so 7
				// uses getFirstTextDrawable and 12 uses getDoubleTextDrawable.
				if(recordingItem.getPosition() < 10){
					senderImage.setImageBitmap(Global.getFirstTextDrawable(String.valueOf(recordingItem.getPosition())));
				}
				else {
					senderImage.setImageBitmap(Global.getDoubleTextDrawable(String.valueOf(recordingItem.getPosition())));
				}

				// Rebuilt on every bind so each lambda captures the item this row shows.
				final ArrayList<DynamicMenuButton> menuButtons = new ArrayList<>();

				menuButtons.add(new DynamicMenuButton("Share this", () -> {
					Intent result = new Intent();
					// The caller receives the recording's file path under the "result" extra with
					// RESULT_OK.
					result.putExtra("result",recordingItem.getFilePath());
					activityVoiceRecorder.setResult(Activity.RESULT_OK, result);
					activityVoiceRecorder.finish();
				}));

				menuButtons.add(new DynamicMenuButton("Listen", () -> {
					ActionUtil actionUtil = new ActionUtil(activityVoiceRecorder);
					actionUtil.playAudio(recordingItem.getFilePath(), recordingItem.getName() ,jcPlayerView, true);
				}));

				menuButtons.add(new DynamicMenuButton("Delete File", () -> {
					activityVoiceRecorder.showAlert("Click OK to delete this file", new OnAlertButtonClickListener() {
						@Override
						public void onSelect() {
							// Runs only after the user picks OK: deletes the file, shows a toast
							// with the recording's name, removes the row by id, then rebuilds the
							// list.
							File file = new File(recordingItem.getFilePath());
							//remove file from sd card
							file.delete();
							Toast.makeText(FileViewerFragment.this.getContext(), String.format(activityVoiceRecorder.getString(R.string.toast_file_delete),
									recordingItem.getName()), Toast.LENGTH_SHORT).show();
							mDatabase.removeItemWithId(recordingItem.getId());
							setUpRecycler();
						}

						@Override
						public void onCancel() {

						}
					}, "OK", "Cancel");
				}));

				// Tapping anywhere on the row acts as a tap on the menu icon, opening the same
				// bottom sheet.
				view.setOnClickListener(view1 -> {
					menu.performClick();
				});

				menu.setOnClickListener(view1 -> {
					activityVoiceRecorder.showBottomSheet(null, menuButtons, null);
				});

				TextView name = view.findViewById(R.id.senderName);
				name.setText(recordingItem.getName());

				TextView date = view.findViewById(R.id.sender_time);
				date.setText(DateUtils.formatDateTime(FileViewerFragment.this.getContext(), recordingItem.getTime(),
						DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));


				// Splits the length in milliseconds into whole minutes and leftover seconds;
				// 125000 ms gives 2 minutes, 5000 ms left, 5 seconds, shown as "02:05".
				long millis = recordingItem.getLength();
				long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
				millis -= TimeUnit.MINUTES.toMillis(minutes);
				long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);

				TextView time = view.findViewById(R.id.comment);
				time.setText(String.format("%02d:%02d", minutes, seconds));
			}

			@Override
			public boolean isFiltered(Object item, String query) {
				return false;
			}
		};
		mRecyclerView.setAdapter(dynamicRecyclerAdapter);
	}

	// OnDatabaseChanged could be fired by DBHelper when a new file is added or another is renamed.
    @Override
    public void onNewDatabaseEntryAdded() {

    }

    /**
     * Leaves the list as it is; in this fragment the list is rebuilt only by setUpRecycler.
     */
    @Override
    public void onDatabaseEntryRenamed() {

    }


}
