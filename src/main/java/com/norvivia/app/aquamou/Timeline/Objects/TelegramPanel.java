/*
 * Wraps a toolbar-based message input bar and wires its input field, emoji button and menu actions
 * to a TelegramPanelEventListener. Typing morphs the actions: when text appears the attach button
 * shrinks away and the mic icon becomes a send icon, and when the field empties again they come
 * back. The text watcher and showOnlySendButton share the mToogleIcon and onlySendButton flags,
 * which decide whether a text change replays that animation. The mic action reports a mic or a
 * send event depending on whether the field holds text.
 */
package com.norvivia.app.aquamou.Timeline.Objects;

import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.norvivia.app.aquamou.ManagedActivity;
import com.norvivia.app.aquamou.R;
import com.yydcdut.rxmarkdown.RxMDEditText;
import com.yydcdut.rxmarkdown.RxMarkdown;
import com.yydcdut.rxmarkdown.syntax.edit.EditFactory;

public class TelegramPanel {
    private static final String TAG = "TelegramPanel";
    private ManagedActivity mActivity;
    private Toolbar mBottomPanel;
    private RxMDEditText mInput;
    private ImageView emojiButton;
    private TelegramPanelEventListener mListener;
    private LinearLayout mCurtain;
    /**
     * True while the attach button and mic icon are shown; cleared once the send morph starts, so
     * further typing does not replay it.
     */
    private Boolean mToogleIcon = true;
    /**
     * Set by showEmojiKeyboard and cleared by hideEmojiKeyboard; the navigation click reads it to
     * pick its branch.
     */
    private Boolean isEmojiKeyboardVisible = false;
    /**
     * Once set by showOnlySendButton, emptying the field no longer brings the mic and attach
     * buttons back.
     */
    boolean onlySendButton = false;

    public TelegramPanel(ManagedActivity activity, View panel, TelegramPanelEventListener listener){
        mActivity = activity;
        mBottomPanel = panel.findViewById(R.id.panel);
        // These two calls must come before any use of mInput, which setInputConfig assigns;
        // mListener is only read inside click handlers, so setting it last is enough.
        initBottomPanel();
        setInputConfig();
        setOnBackPressed();
        // Replaces the NO_SUGGESTIONS input type set inside setInputConfig, giving a multi-line
        // field.
        mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mInput.setMaxLines(6);
        mInput.setMaxEms(6);
        mListener = listener;
        // set live editing
        RxMarkdown.live(mInput)
                .factory(EditFactory.create())
                .intoObservable()
                .subscribe();
    }


    /**
     * Same setup as the other constructor, but the toolbar is looked up in the activity's own
     * layout.
     */
    public TelegramPanel(ManagedActivity activity, TelegramPanelEventListener listener){
        mActivity = activity;
        mBottomPanel = activity.findViewById(R.id.panel);
        initBottomPanel();
        setInputConfig();
        setOnBackPressed();
        mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mInput.setMaxLines(6);
        mInput.setMaxEms(6);

        mListener = listener;
        // set live editing
        RxMarkdown.live(mInput)
                .factory(EditFactory.create())
                .intoObservable()
                .subscribe();
    }


    private void initBottomPanel () {
        mBottomPanel.setTitleTextColor(Color.WHITE);
        mBottomPanel.inflateMenu(R.menu.telegram_menu);
        // When the flag is false, showEmojiKeyboard(0) sets it without sleeping, so the next click
        // takes the first branch.
        mBottomPanel.setNavigationOnClickListener(v -> {
            if (isEmojiKeyboardVisible) {
                closeCurtain();
            } else {
                closeCurtain();
                showEmojiKeyboard(0);
            }
        });
        // Returns false when no listener is set, leaving the click unconsumed; otherwise every
        // item, including unknown ones, counts as handled.
        mBottomPanel.setOnMenuItemClickListener(item -> {
            if (mListener != null) {
                if (item.getItemId() == R.id.action_attach) {
                    mListener.onAttachClicked();
                } else if (item.getItemId() == R.id.action_mic) {

                        // The choice depends only on the current text, not on the icon shown, so
                        // after showOnlySendButton an empty field still reports onMicClicked.
                        if (mInput.getText().toString().equals("")) {
                            mListener.onMicClicked();
                        }
                        else{
                            mListener.onSendClicked();
                        }

                }

                return true;
            }
            return false;
        });
    }


    private void setOnBackPressed () {
    }



    private void setInputConfig () {
        mInput = mBottomPanel.findViewById(R.id.input);
        emojiButton = mBottomPanel.findViewById(R.id.button_emoticon);

        // Unlike the menu handler, this one has no null check, so a listener must be set before
        // the button can be tapped.
        emojiButton.setOnClickListener((view)->{
            mListener.onEmojiClicked();
        });

        MentionsEffectUpdater.Update(mActivity, mInput);

        mInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MenuItem micButton = mBottomPanel.getMenu().findItem(R.id.action_mic);
                // Example: the first character typed into an empty field finds the flag true and
                // runs the morph; the second finds it false and does nothing.
                if (!mInput.getText().toString().equals("") && mToogleIcon) {
                    mToogleIcon = false;
                    // Toolbar gives each action view the id of its menu item, so findViewById
                    // reaches the button to animate while micButton changes its icon. The mic
                    // shrinks for 75 ms, swaps icon, then grows for 75 ms, ending with the 150 ms
                    // attach animation.
                    mBottomPanel.findViewById(R.id.action_attach).animate().scaleX(0.0f).scaleY(0.0f).setDuration(150).start();
                    // withEndAction needs API 16; below it the flag still flips and attach still
                    // animates, but the mic icon is not swapped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        mBottomPanel.findViewById(R.id.action_mic).animate().scaleX(0.0f).scaleY(0.0f).setDuration(75)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run () {
                                        micButton.setIcon(R.drawable.ic_send_telegram);
                                        mBottomPanel.findViewById(R.id.action_mic).animate().scaleX(1.0f).scaleY(1.0f).setDuration(75).start();
                                    }
                                }).start();
                } else if (mInput.getText().toString().equals("")) {
                    // This branch does not check mToogleIcon, so any change that leaves the field
                    // empty replays the reverse animation unless the panel is in send-only mode.
                    if (onlySendButton) return;
                    mToogleIcon = true;
                    mBottomPanel.findViewById(R.id.action_attach).animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        mBottomPanel.findViewById(R.id.action_mic).animate().scaleX(0.0f).scaleY(0.0f).setDuration(75)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run () {
                                        micButton.setIcon(R.drawable.ic_action_mic);
                                        mBottomPanel.findViewById(R.id.action_mic).animate().scaleX(1.0f).scaleY(1.0f).setDuration(75).start();
                                    }
                                }).start();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Clearing mToogleIcon and setting onlySendButton blocks both branches of the text watcher, so
     * the send icon stays whatever is typed or deleted.
     */
    public void showOnlySendButton() {
        onlySendButton = true;
        mToogleIcon = false;
        MenuItem micButton = mBottomPanel.getMenu().findItem(R.id.action_mic);
        mBottomPanel.findViewById(R.id.action_attach).animate().scaleX(0.0f).scaleY(0.0f).setDuration(150).start();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mBottomPanel.findViewById(R.id.action_mic).animate().scaleX(0.0f).scaleY(0.0f).setDuration(75)
                .withEndAction(new Runnable() {
                    @Override
                    public void run () {
                        micButton.setIcon(R.drawable.ic_send_telegram);
                        mBottomPanel.findViewById(R.id.action_mic).animate().scaleX(1.0f).scaleY(1.0f).setDuration(75).start();
                    }
                }).start();
    }


    private void openCurtain () {
    }


    private void closeCurtain () {
    }

    /**
     * Sleeps on the calling thread for delay milliseconds before setting the flag; zero or less
     * skips the sleep.
     */
    private void showEmojiKeyboard (int delay) {
        if (delay > 0) {

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isEmojiKeyboardVisible = true;
    }

    private void hideEmojiKeyboard (int delay) {
        if (delay > 0) {

            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isEmojiKeyboardVisible = false;
    }

    public void setListener (TelegramPanelEventListener l) {
        mListener = l;
    }
    public String getText() { return mInput.getText().toString(); }

    public RxMDEditText getEmojiEditText() { return mInput; }

    public void setHint(String hint) {
        mInput.setHint(hint);
    }

    public void setText(String text) {
        mInput.setText(text);
    }


}
