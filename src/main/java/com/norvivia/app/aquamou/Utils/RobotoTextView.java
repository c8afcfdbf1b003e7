/*
 * Text view that loads the condensed Roboto font from the app assets and picks its style from a
 * layout attribute. Each constructor calls init, which reads the style code and sets the font as
 * bold, italic, bold italic or normal.
 */
package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.norvivia.app.aquamou.R;

public class RobotoTextView extends AppCompatTextView {
    /**
     * Style code read from the attribute: 1 means bold, 2 italic and 3 bold italic; any other
     * value means normal.
     */
    private int fontType;
    private int defaultDimension = 0;
    private int TYPE_BOLD = 1 , TYPE_ITALIC = 2, TYPE_BOLD_ITALIC = 3;
    public RobotoTextView(Context context){
        super(context);
        init(context, null, android.R.attr.textViewStyle);
    }

    public RobotoTextView(Context context, AttributeSet attr){
        super(context, attr);
        init(context, attr, android.R.attr.textViewStyle);
    }

    public RobotoTextView(Context context, AttributeSet attr, int defStyle){
        super(context, attr, defStyle);
        init(context, attr, defStyle);
    }

    private void init(Context context, AttributeSet attributeSet, int styleType){
        // Reads the value at index 1 of the robotofont styleable array; when the attribute is
        // absent it defaults to 0, which means normal.
        TypedArray robotofont = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.robotofont, styleType, 0);
        fontType = robotofont.getInt(1, defaultDimension);
        robotofont.recycle();

        // The font file is loaded from assets again each time a view is constructed.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Regular.ttf");

        // When a style is asked of a font with only a regular face, TextView fakes bold with a
        // thicker stroke and italic by skewing the text.
        if(fontType == TYPE_BOLD) setTypeface(typeface, Typeface.BOLD);
        else if(fontType == TYPE_ITALIC) setTypeface(typeface, Typeface.ITALIC);
        else if(fontType == TYPE_BOLD_ITALIC) setTypeface(typeface, Typeface.BOLD_ITALIC);
        else setTypeface(typeface, Typeface.NORMAL);
    }

    public void setDisableClicks(boolean disabled){
    }


}
