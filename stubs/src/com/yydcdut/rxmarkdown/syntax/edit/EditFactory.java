// Stand-in for RxMarkdown (com.yydcdut:rxmarkdown; the app used a local variant), which is not served.
// Styles markdown in an editor as it is typed: **bold** and *italic* are shown styled, markers kept.
package com.yydcdut.rxmarkdown.syntax.edit;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditFactory {

    private static final Pattern BOLD = Pattern.compile("\\*\\*(.+?)\\*\\*");
    private static final Pattern ITALIC = Pattern.compile("(?<!\\*)\\*(?!\\*)(.+?)(?<!\\*)\\*(?!\\*)");

    public static EditFactory create() {
        return new EditFactory();
    }

    public void style(Editable editable) {
        for (MarkdownSpan span : editable.getSpans(0, editable.length(), MarkdownSpan.class)) {
            editable.removeSpan(span);
        }
        apply(editable, BOLD, Typeface.BOLD);
        apply(editable, ITALIC, Typeface.ITALIC);
    }

    private void apply(Editable editable, Pattern pattern, int style) {
        Matcher matcher = pattern.matcher(editable);
        while (matcher.find()) {
            editable.setSpan(new MarkdownSpan(style), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static class MarkdownSpan extends StyleSpan {
        MarkdownSpan(int style) {
            super(style);
        }
    }
}
