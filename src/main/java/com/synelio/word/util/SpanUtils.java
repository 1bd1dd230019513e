/*
 * Builds a string in which one character range is drawn at a scaled text size.
 */
package com.synelio.word.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

public class SpanUtils {
    /**
     * text with the characters from start to end drawn relSize times the normal size.
     */
    public static SpannableString createSizeSpan(String text, float relSize, int start, int end) {
        SpannableString span = new SpannableString(text);
        // Example: "85%" with relSize 0.5, start 2 and end 3 shows the percent sign at half size;
        // with exclusive-exclusive, text inserted at either edge stays unscaled.
        span.setSpan(new RelativeSizeSpan(relSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
