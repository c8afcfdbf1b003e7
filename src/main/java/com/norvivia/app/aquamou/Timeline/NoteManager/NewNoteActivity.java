package com.norvivia.app.aquamou.Timeline.NoteManager;

import android.content.Intent;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;

/**
 * Markdown note editor. The layout set by the subclass holds the editor (edit_md) and the
 * formatting toolbar (note_edit_toolbar). setUpActivity binds the toolbar to the editor; the
 * "save" menu item calls saveNote, which by default hands the text back as the "data" extra.
 */
public class NewNoteActivity extends ManagedActivity {

    public EditToolbar mHorizontalEditScrollView;
    EditText noteEditor;

    /**
     * Must run after setContentView.
     */
    public void setUpActivity() {
        noteEditor = findViewById(R.id.edit_md);
        mHorizontalEditScrollView = new EditToolbar(findViewById(R.id.md_toolbar), noteEditor);
    }

    public void saveNote() {
        Intent intent = new Intent();
        intent.putExtra("data", noteEditor.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_note_new, menu);
        menu.findItem(R.id.edititle).setVisible(false);
        menu.findItem(R.id.viewdraft).setVisible(false);
        menu.findItem(R.id.savedraft).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            saveNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The row of formatting buttons under the editor. B, I, H, List and Quote write markdown into
     * the editor; Photo and File show only once their listener is set.
     */
    public static class EditToolbar {
        final View toolbar;
        final EditText editor;

        EditToolbar(View toolbar, EditText editor) {
            this.toolbar = toolbar;
            this.editor = editor;
            toolbar.findViewById(R.id.md_bold).setOnClickListener(v -> wrap("**"));
            toolbar.findViewById(R.id.md_italic).setOnClickListener(v -> wrap("*"));
            toolbar.findViewById(R.id.md_header).setOnClickListener(v -> prefixLine("# "));
            toolbar.findViewById(R.id.md_list).setOnClickListener(v -> prefixLine("- "));
            toolbar.findViewById(R.id.md_quote).setOnClickListener(v -> prefixLine("> "));
            toolbar.findViewById(R.id.md_image).setVisibility(View.GONE);
            toolbar.findViewById(R.id.md_attachment).setVisibility(View.GONE);
        }

        public void setOnAttachImageClickListener(Runnable listener) {
            View button = toolbar.findViewById(R.id.md_image);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> listener.run());
        }

        public void setOnAttachmentClickListener(Runnable listener) {
            View button = toolbar.findViewById(R.id.md_attachment);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> listener.run());
        }

        /**
         * Puts the mark on both sides of the selection, or two marks with the cursor between them.
         */
        void wrap(String mark) {
            Editable text = editor.getText();
            int start = Math.max(0, Math.min(editor.getSelectionStart(), editor.getSelectionEnd()));
            int end = Math.max(0, Math.max(editor.getSelectionStart(), editor.getSelectionEnd()));
            text.insert(end, mark);
            text.insert(start, mark);
            editor.setSelection(end + mark.length());
        }

        /**
         * Puts the prefix at the start of the line the cursor is on.
         */
        void prefixLine(String prefix) {
            Editable text = editor.getText();
            int cursor = Math.max(0, editor.getSelectionStart());
            int lineStart = text.toString().lastIndexOf('\n', cursor - 1) + 1;
            text.insert(lineStart, prefix);
            editor.setSelection(cursor + prefix.length());
        }
    }
}
