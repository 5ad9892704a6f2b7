package com.cylerix.jporolibs.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public final class EditTextCustomFont extends EditText {
    private static Typeface boldTypeface;
    private static Typeface mediumTypeface;
    private static Typeface regularTypeface;

    public EditTextCustomFont( Context context,  AttributeSet attrs) {
        super(context, attrs);

        if (regularTypeface == null) {
            Context context2 = getContext();
            regularTypeface = Typeface.createFromAsset(context2.getAssets(), "fonts/Ubuntu-R.ttf");
        }
        if (mediumTypeface == null) {
            Context context3 = getContext();
            mediumTypeface = Typeface.createFromAsset(context3.getAssets(), "fonts/Ubuntu-M.ttf");
        }
        if (boldTypeface == null) {
            Context context4 = getContext();
            boldTypeface = Typeface.createFromAsset(context4.getAssets(), "fonts/Ubuntu-B.ttf");
        }
        try {
            // Bold italic maps to the bold font, bold to the medium font, anything else to regular
            setTypeface((getTypeface() != null && getTypeface().getStyle() == 3) ? boldTypeface : (getTypeface() == null || getTypeface().getStyle() != 1) ? regularTypeface : mediumTypeface);
        } catch (Exception e) {
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        new Companion();
    }

}
