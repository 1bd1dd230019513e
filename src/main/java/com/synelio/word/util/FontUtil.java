/*
 * Supplies the app's two typefaces. The figure face is created on first use and then reused, and
 * the text face is the platform default.
 */
package com.synelio.word.util;

import android.graphics.Typeface;

/**
 * Typefaces of the app: a bold condensed one for figures and the plain one for text.
 */
public class FontUtil {
    private static Typeface numberTypeface;

    public static Typeface getNumberTypeface() {
        if (numberTypeface == null) {
            numberTypeface = Typeface.create("sans-serif-condensed", Typeface.BOLD);
        }
        return numberTypeface;
    }

    public static Typeface getTextTypeface() {
        return Typeface.DEFAULT;
    }
}
