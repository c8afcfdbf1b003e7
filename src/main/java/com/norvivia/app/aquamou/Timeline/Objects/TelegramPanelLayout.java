/*
 * Compound view that inflates the rsc_telegram_panel layout into itself from every constructor, so
 * it works both from code and from XML.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.norvivia.app.aquamou.R;

public class TelegramPanelLayout extends LinearLayout {

    private static final String TAG = "EmojiKeyboardLayout";

    public TelegramPanelLayout(final Context context) {
        super(context);
        init(context);
    }

    public TelegramPanelLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TelegramPanelLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * LinearLayout's four-argument constructor exists only from API 21.
     */
    public TelegramPanelLayout(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.rsc_telegram_panel, this, true);
    }

    /**
     * Overloads View's setBackground(Drawable) with an int color and colors the inner view with id
     * panel rather than this layout.
     */
    public void setBackground(int color) {
        findViewById(R.id.panel).setBackgroundColor(color);
    }
}
