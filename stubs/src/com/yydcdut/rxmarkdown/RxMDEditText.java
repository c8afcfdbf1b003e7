// Stand-in for RxMarkdown (com.yydcdut:rxmarkdown; the app used a local variant), which is not served.
// The editor the live markdown styling is attached to.
package com.yydcdut.rxmarkdown;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class RxMDEditText extends AppCompatEditText {

    public RxMDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
