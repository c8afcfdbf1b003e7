// Stand-in for MidiSheetMusic (the sheet-music library the app kept in Hymnal.midisheetmusic), which is not served.
package com.norvivia.app.aquamou.Hymnal.midisheetmusic;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows a hymn's MIDI file (extras "MidiDataID" bytes, "MidiTitleID" file name, "hymntitle") and
 * plays it.
 */
public class SheetMusicActivity extends AppCompatActivity {
    private MediaPlayer player;
    private byte[] data;
    private Button play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = getIntent().getByteArrayExtra("MidiDataID");
        String midiTitle = getIntent().getStringExtra("MidiTitleID");
        String hymnTitle = getIntent().getStringExtra("hymntitle");

        setTitle(hymnTitle);

        // Builds only the hymn title, the file name and a Play button, unlike the MidiSheetMusic
        // screen, which draws the MIDI notes as sheet music with its own player controls.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(32, 32, 32, 32);

        TextView title = new TextView(this);
        title.setText(hymnTitle);
        title.setTextSize(20);
        layout.addView(title);

        TextView file = new TextView(this);
        file.setText(midiTitle);
        layout.addView(file);

        play = new Button(this);
        play.setText("Play");
        play.setOnClickListener(v -> {
            if (player != null && player.isPlaying()) {
                stopPlaying();
            } else {
                startPlaying();
            }
        });
        layout.addView(play);

        setContentView(layout);
    }

    /**
     * MediaPlayer reads files, so the MIDI bytes are written to the cache first.
     */
    private void startPlaying() {
        try {
            File midi = new File(getCacheDir(), "sheetmusic.mid");
            FileOutputStream out = new FileOutputStream(midi);
            out.write(data);
            out.close();

            player = new MediaPlayer();
            player.setDataSource(midi.getAbsolutePath());
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
            play.setText("Stop");
        } catch (Exception e) {
            Toast.makeText(this, "Could not play file", Toast.LENGTH_SHORT).show();
            stopPlaying();
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
        play.setText("Play");
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
