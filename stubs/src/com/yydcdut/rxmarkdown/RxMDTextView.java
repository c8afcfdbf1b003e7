// Stand-in for RxMarkdown (com.yydcdut:rxmarkdown; the app used a local variant), which is not served.
// Shows markdown text (**bold**, *italic*, `code`) with its markers removed; links in it (as in
// AutoLinkTextView) go to the link click listener.
package com.yydcdut.rxmarkdown;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;

import com.luseen.autolinklibrary.AutoLinkTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxMDTextView extends AutoLinkTextView {

    static final Pattern BOLD = Pattern.compile("\\*\\*(.+?)\\*\\*");
    static final Pattern ITALIC = Pattern.compile("(?<!\\*)\\*(?!\\*)(.+?)(?<!\\*)\\*(?!\\*)");
    static final Pattern CODE = Pattern.compile("`([^`]+)`");
    private static final int CODE_STYLE = -1;

    public RxMDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadText(Context context, String markdown) {
        SpannableStringBuilder text = new SpannableStringBuilder(markdown == null ? "" : markdown);
        render(text, BOLD, 2, Typeface.BOLD);
        render(text, ITALIC, 1, Typeface.ITALIC);
        render(text, CODE, 1, CODE_STYLE);
        setText(text);
    }

    public void setOnLinkClickedListener(AutoLinkOnClickListener listener) {
        setAutoLinkOnClickListener(listener);
    }

    /** Removes the markers of each match and styles what was between them (CODE_STYLE: monospace). */
    private static void render(SpannableStringBuilder text, Pattern pattern, int marker, int style) {
        int from = 0;
        Matcher matcher = pattern.matcher(text);
        while (matcher.find(from)) {
            int start = matcher.start();
            int end = matcher.end() - 2 * marker;
            text.delete(matcher.end() - marker, matcher.end());
            text.delete(start, start + marker);
            text.setSpan(style == CODE_STYLE ? new TypefaceSpan("monospace") : new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = end;
            matcher = pattern.matcher(text);
        }
    }
}
