/*
 * Reveals the stored text one character per step. A self-reposting Runnable appends a character
 * every INTERVAL_MS while printing is true. setPrintText resets the text and the count;
 * startPrinting and stopPrinting only toggle the loop, so a stop leaves printedCount where it was.
 */
package com.synelio.word.modules.main.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view that types its text out one character at a time, like a printer. Stopping keeps the
 * part typed so far; starting again goes on from there.
 */
public class PrinterTextView extends AppCompatTextView {
    public static final long INTERVAL_MS = 50;

    public String printText = "";
    public int printedCount;
    public boolean printing;

    public final Runnable printStep = new Runnable() {
        @Override
        public void run() {
            // Checked first, because a step already taken off the queue can still run after
            // stopPrinting.
            if (!printing) {
                return;
            }
            if (printedCount < printText.length()) {
                printedCount++;
                // For example, with "Hi" the first step shows "H" and the next shows "Hi" 50 ms
                // later. A third step finds nothing left and clears printing.
                setText(printText.substring(0, printedCount));
                postDelayed(this, INTERVAL_MS);
            } else {
                printing = false;
            }
        }
    };

    public PrinterTextView(Context context) {
        super(context);
    }

    public PrinterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrintText(String text) {
        // Stops first so that a pending step can't keep typing the old text against the new count.
        stopPrinting();
        printText = text == null ? "" : text;
        printedCount = 0;
        setText("");
    }

    public void startPrinting() {
        // Without this guard a second start would post a second step, and characters would appear
        // twice as fast.
        if (printing) {
            return;
        }
        printing = true;
        post(printStep);
    }

    public void stopPrinting() {
        printing = false;
        removeCallbacks(printStep);
    }
}
