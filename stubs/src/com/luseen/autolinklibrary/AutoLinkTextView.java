// Stand-in for AutoLinkTextView (com.luseen:autolinklibrary, a modified fork), which is not served.
// A TextView that marks e-mail addresses, URLs, #hashtags and @mentions in its text as links. A tap
// on a link goes to the AutoLinkOnClickListener; every tap also goes to the text click listeners,
// with the tapped link's span or null when the tap was outside the links.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class AutoLinkTextView extends AppCompatTextView {

    public interface AutoLinkOnClickListener {
        void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
    }

    public interface OnTextClickListener {
        void onTextClick(ClickableSpan span);
    }

    private AutoLinkOnClickListener autoLinkOnClickListener;
    private List<OnTextClickListener> textClickListeners;
    private boolean disableClicks;
    private LinkSpan pendingSpan;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        for (AutoLinkMode mode : AutoLinkMode.values()) {
            Matcher matcher = mode.pattern.matcher(spannable);
            while (matcher.find()) {
                if (spannable.getSpans(matcher.start(), matcher.end(), LinkSpan.class).length == 0) {
                    spannable.setSpan(new LinkSpan(mode, matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        super.setText(spannable, BufferType.SPANNABLE);
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        autoLinkOnClickListener = listener;
        setClickable(!disableClicks);
    }

    public void addOnTextClickListener(OnTextClickListener listener) {
        if (textClickListeners == null) textClickListeners = new ArrayList<>();
        textClickListeners.add(listener);
        setClickable(!disableClicks);
    }

    public void setDisableClicks(boolean disabled) {
        disableClicks = disabled;
        if (disabled) setClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean shortTap = event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout();
            pendingSpan = shortTap && !disableClicks ? spanAt(event) : null;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        LinkSpan span = pendingSpan;
        pendingSpan = null;
        boolean handled = super.performClick();
        if (disableClicks) return handled;
        if (span != null) span.onClick(this);
        if (textClickListeners != null) {
            for (OnTextClickListener listener : textClickListeners) listener.onTextClick(span);
        }
        return true;
    }

    private LinkSpan spanAt(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) return null;
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null;
        int offset = layout.getOffsetForHorizontal(line, x);
        LinkSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, LinkSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    class LinkSpan extends ClickableSpan {
        final AutoLinkMode mode;
        final String matchedText;

        LinkSpan(AutoLinkMode mode, String matchedText) {
            this.mode = mode;
            this.matchedText = matchedText;
        }

        @Override
        public void onClick(View widget) {
            if (autoLinkOnClickListener != null) autoLinkOnClickListener.onAutoLinkTextClick(mode, matchedText);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(paint.linkColor);
            paint.setUnderlineText(false);
        }
    }
}
