/*
 * EditText that swaps its inflated typeface for one of three Ubuntu fonts from the app's assets,
 * chosen by the text style. The fonts are loaded on first construction into static fields and
 * reused by every later instance.
 */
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
            regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Ubuntu-R.ttf");
        }
        if (mediumTypeface == null) {
            mediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Ubuntu-M.ttf");
        }
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Ubuntu-B.ttf");
        }
        // Any exception while choosing or applying the font is swallowed, so the view keeps its
        // original typeface.
        try {
            // Bold italic maps to the bold font, bold to the medium font, anything else to regular
            setTypeface((getTypeface() != null && getTypeface().getStyle() == Typeface.BOLD_ITALIC) ? boldTypeface : (getTypeface() == null || getTypeface().getStyle() != Typeface.BOLD) ? regularTypeface : mediumTypeface);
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
