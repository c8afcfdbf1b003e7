// Stand-in for MaterialSearchView (com.miguelcatalan:materialsearchview), which is not served.
// A search bar (back button, text field, clear button) that opens from its menu item or
// showSearch() and reports typed and submitted text to its OnQueryTextListener.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    private final EditText searchText;
    private OnQueryTextListener onQueryTextListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.WHITE);
        TextView back = button(context, "\u2190");
        back.setOnClickListener(v -> closeSearch());
        bar.addView(back);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setTextColor(Color.BLACK);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(searchText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView clear = button(context, "\u2715");
        clear.setOnClickListener(v -> searchText.setText(""));
        bar.addView(clear);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onQueryTextListener != null) onQueryTextListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // The listener's return value is ignored in this stub; MaterialSearchView closes and
            // clears the search when the listener returns false.
            if (onQueryTextListener != null) onQueryTextListener.onQueryTextSubmit(searchText.getText().toString());
            return true;
        });
        setVisibility(GONE);
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.DKGRAY);
        button.setTextSize(20);
        button.setPadding(32, 24, 32, 24);
        return button;
    }

    public void setHint(CharSequence hint) {
        searchText.setHint(hint);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        onQueryTextListener = listener;
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch(true);
            return true;
        });
    }

    /**
     * The animate flag is ignored in this stub, which only shows the bar and focuses the field;
     * MaterialSearchView reveals the bar with an animation when the flag is true.
     */
    public void showSearch(boolean animate) {
        setVisibility(VISIBLE);
        searchText.requestFocus();
    }

    private void closeSearch() {
        searchText.setText("");
        setVisibility(GONE);
    }
}
