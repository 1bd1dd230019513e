/*
 * Callback base for the bottom dialog. Every method has an empty body, so a callback that is not
 * overridden does nothing when the dialog fires it.
 */
package com.synelio.word.modules.main.deepclean.dialog;

import android.content.DialogInterface;

import java.util.List;

/**
 * Callbacks of BottomOperationDialog; override the ones needed. onButtonClick: a row or cell was
 * tapped. onCancel: the bottom button was tapped, with the rows picked in multi-select mode.
 * onDismiss: the dialog closed, whatever the reason.
 */
public abstract class DialogClickListener {
    public void onButtonClick(DialogButton button) {
    }

    public void onCancel(List<DialogButton> selectedButtons) {
    }

    public void onDismiss(DialogInterface dialog) {
    }
}
