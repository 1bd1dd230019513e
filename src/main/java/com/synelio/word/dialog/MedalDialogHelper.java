package com.synelio.word.dialog;

import android.content.Context;

/**
 * Holds the screen a medal dialog is shown on.
 */
public class MedalDialogHelper {
    public Context context;

    public MedalDialogHelper(Context context) {
        this.context = context;
    }
}
