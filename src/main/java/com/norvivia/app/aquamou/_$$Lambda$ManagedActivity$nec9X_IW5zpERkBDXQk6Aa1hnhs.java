/*
 * Dialog click listener that carries everything showTextProviderDialog captured: the activity, the
 * edit text, four strings, the input type, the selection-and-cancel listener and a view. It keeps
 * no state of its own beyond these final fields, which are set once in the constructor. Each click
 * is handed to the activity's _lambda$showTextProviderDialog$14$ManagedActivity method, which
 * decides what happens.
 */
package com.norvivia.app.aquamou;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.norvivia.app.aquamou.Timeline.Objects.StringSelectionAndCancelListener;

public final class _$$Lambda$ManagedActivity$nec9X_IW5zpERkBDXQk6Aa1hnhs implements DialogInterface.OnClickListener {
    public final ManagedActivity activity;
    public final EditText editText;
    public final String firstText;
    public final String secondText;
    public final int inputType;
    public final StringSelectionAndCancelListener listener;
    public final String thirdText;
    public final String fourthText;
    public final View view;

    public _$$Lambda$ManagedActivity$nec9X_IW5zpERkBDXQk6Aa1hnhs(ManagedActivity activity, EditText text, String firstText, String secondText, int inputType, StringSelectionAndCancelListener listener, String thirdText, String fourthText, View view) {
        this.activity = activity;
        this.editText = text;
        this.firstText = firstText;
        this.secondText = secondText;
        this.inputType = inputType;
        this.listener = listener;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.view = view;
    }

    /**
     * The arguments keep the constructor's order, with the dialog and the pressed button id
     * appended, and must match the target method's parameter list.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity._lambda$showTextProviderDialog$14$ManagedActivity(this.editText, this.firstText, this.secondText, this.inputType, this.listener, this.thirdText, this.fourthText, this.view, dialog, which);
    }
}
