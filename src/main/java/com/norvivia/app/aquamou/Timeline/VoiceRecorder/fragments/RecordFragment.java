/*
 * onCreateView reads the newInstance arguments and wires the one button to call startRecording or
 * stopRecording. mRecorder holds the state: it is non-null while a recording runs, and each exit
 * path of both methods releases it and sets it back to null. stopRecording works out the length
 * from mStartTime, stores the row and finishes the host activity. onPause also calls
 * stopRecording, so a running recorder is stopped when the page is paused.
 */
package com.norvivia.app.aquamou.Timeline.VoiceRecorder.fragments;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norvivia.app.aquamou.R;
import com.norvivia.app.aquamou.Timeline.VoiceRecorder.DBHelper;
import com.norvivia.app.aquamou.Timeline.VoiceRecorder.MySharedPreferences;

import java.io.File;

/**
 * The record page. The button starts and stops a MediaRecorder (AAC in MP4) writing to
 * SoundRecorder/ on external storage. A finished recording is saved in DBHelper and handed back
 * to the caller as the "result" extra with RESULT_OK. With hasText, the text to be read is shown
 * above the button.
 */
public class RecordFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_DIALOG = "isdialog";
    private static final String ARG_HASTEXT = "hastext";
    private static final String ARG_TEXT = "text";
    private static final String LOG_TAG = "RecordFragment";

    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    private Chronometer mChronometer;
    private Button mRecordButton;
    private TextView mStatus;

    public static Fragment newInstance(int position, boolean isDialog, boolean hasText, String text) {
        RecordFragment f = new RecordFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        b.putBoolean(ARG_DIALOG, isDialog);
        b.putBoolean(ARG_HASTEXT, hasText);
        b.putString(ARG_TEXT, text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_record, container, false);
        TextView text = v.findViewById(R.id.record_text);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance. The text is shown only when hasText is set and the text is not empty.
        // Otherwise the view is made GONE and takes no space.
        boolean hasText = getArguments().getBoolean(ARG_HASTEXT, false);
        String value = getArguments().getString(ARG_TEXT);
        if (hasText && value != null && value.length() > 0) {
            text.setText(value);
        } else {
            text.setVisibility(View.GONE);
        }
        mChronometer = v.findViewById(R.id.chronometer);
        mStatus = v.findViewById(R.id.recording_status);
        mRecordButton = v.findViewById(R.id.record_button);
        // A null mRecorder means idle, so one tap starts a recording and the next tap stops it.
        mRecordButton.setOnClickListener(view -> {
            if (mRecorder == null) startRecording();
            else stopRecording();
        });
        return v;
    }

    private void startRecording() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/SoundRecorder");
        // The result of mkdirs is not checked. A folder that cannot be written shows up as an
        // exception from prepare() or start() below.
        folder.mkdirs();
        // The millisecond timestamp gives each recording its own file name, in the form
        // Recording_<millis>.mp4.
        mFile = new File(folder, "Recording_" + System.currentTimeMillis() + ".mp4");
        boolean highQuality = MySharedPreferences.getPrefHighQuality(getContext());
        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then format, then encoder and its options,
        // then output file, then prepare and start. Calls out of order throw
        // IllegalStateException.
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioChannels(1);
            // Without the high-quality preference, the sampling rate and bit rate stay at the
            // recorder's defaults.
            if (highQuality) {
                mRecorder.setAudioSamplingRate(44100);
                mRecorder.setAudioEncodingBitRate(192000);
            }
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(LOG_TAG, "could not start recording: " + e);
            // Releasing the recorder and setting it to null returns the button to the idle state,
            // so the next tap tries again.
            mRecorder.release();
            mRecorder = null;
            Toast.makeText(getContext(), "Could not start recording", Toast.LENGTH_SHORT).show();
            return;
        }
        // The time is taken after start(), so neither the length nor the chronometer includes
        // setup time. elapsedRealtime keeps counting through sleep and is not affected by
        // wall-clock changes.
        mStartTime = SystemClock.elapsedRealtime();
        mChronometer.setBase(mStartTime);
        mChronometer.start();
        mRecordButton.setText("Stop");
        mStatus.setText("Recording...");
    }

    private void stopRecording() {
        // The length is measured from the same base as the chronometer. For example, starting at
        // 10000 and stopping at 73500 gives 63500 ms.
        long length = SystemClock.elapsedRealtime() - mStartTime;
        mChronometer.stop();
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // stop() throws when nothing was captured; the file is then unusable.
            Log.e(LOG_TAG, "could not stop recording: " + e);
            mRecorder.release();
            mRecorder = null;
            mFile.delete();
            mRecordButton.setText("Record");
            mStatus.setText("");
            return;
        }
        // The recorder is released after a successful stop, which frees the microphone before the
        // activity is closed.
        mRecorder.release();
        mRecorder = null;
        // Adding the row also notifies DBHelper's shared listener. The same absolute path goes
        // back to the caller as the result extra.
        new DBHelper(getContext()).addRecording(mFile.getName(), mFile.getAbsolutePath(), length);
        Activity activity = getActivity();
        Intent result = new Intent();
        result.putExtra("result", mFile.getAbsolutePath());
        // onPause also reaches this point, so pausing in the middle of a recording also finishes
        // the host activity with RESULT_OK and the file.
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public void onPause() {
        // super.onPause() runs first. The check that follows means a pause while idle does
        // nothing.
        super.onPause();
        // Leaving the page ends a running recording and keeps what was recorded.
        if (mRecorder != null) stopRecording();
    }
}
