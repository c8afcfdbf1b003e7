package com.norvivia.app.aquamou.Timeline.NoteManager;

import android.os.Bundle;
import android.view.View;

import com.norvivia.app.aquamou.R;

/**
 * Asks for a long text (ManagedActivity.getLargeFormattedText). Extras: "title", "hint", "text"
 * (the starting value) and "showeditor" (false hides the markdown toolbar). The typed text goes
 * back as the "data" extra.
 */
public class SimpleNoteProviderActivity extends NewNoteActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_note_provider);
        setUpActivity();
        setTitle(getIntent().getStringExtra("title"));
        noteEditor.setHint(getIntent().getStringExtra("hint"));
        noteEditor.setText(getIntent().getStringExtra("text"));
        if (!getIntent().getBooleanExtra("showeditor", true))
            findViewById(R.id.md_toolbar).setVisibility(View.GONE);
    }
}
