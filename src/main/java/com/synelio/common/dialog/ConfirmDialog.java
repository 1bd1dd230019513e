/*
 * Builds and shows an AlertDialog with two buttons and an HTML message; both public show overloads
 * lead into one private builder. The positive button runs the continue action and the negative
 * button runs the cancel action. Dismissing the dialog by back or an outside tap calls the close
 * listener instead. The listener interfaces extend Runnable, so the private method can take them
 * and plain Runnables alike.
 */
package com.synelio.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;

/**
 * "Leave the page?" confirmation: continue keeps the user on the page, the other button leaves.
 */
public class ConfirmDialog {

    /** A Runnable too, so that plain Runnables and lambdas can be handed in as well. */
    public interface ContinueListener extends Runnable {
        void onContinue();

        @Override
        default void run() {
            onContinue();
        }
    }

    public interface CancelAction extends Runnable {
        void onCancel();

        @Override
        default void run() {
            onCancel();
        }
    }

    public interface OnCloseListener {
        void close();
    }

    /** Icon and an HTML message, with the buttons "继续" and "离开", under the title "提示". */
    public static void show(Activity activity, int iconRes, String htmlMsg,
                            Runnable continueAction, Runnable cancelAction) {
        // No close listener is passed here, so a dismissal without a button press triggers
        // nothing.
        show(activity, iconRes, "提示", htmlMsg, "继续", "离开", continueAction, cancelAction, null);
    }

    /** Title, message and button texts of the caller; closing the dialog otherwise calls close(). */
    public static void show(Activity activity, String title, String msg, String continueText, String stopText,
                            ContinueListener continueListener, CancelAction cancelAction,
                            OnCloseListener closeListener) {
        // Icon 0 means no icon is set.
        show(activity, 0, title, msg, continueText, stopText, continueListener, cancelAction, closeListener);
    }

    private static void show(Activity activity, int iconRes, String title, String htmlMsg, String continueText,
                             String stopText, final Runnable continueAction, final Runnable cancelAction,
                             final OnCloseListener closeListener) {
        // A finishing activity can no longer host a new dialog, so the call returns quietly
        // without showing anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Html.fromHtml turns tags in the message into styled text. A null message becomes empty
        // text.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(htmlMsg == null ? "" : htmlMsg))
                .setPositiveButton(continueText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Null actions are allowed. The button then only closes the dialog, which
                        // AlertDialog does after any button click.
                        if (continueAction != null) {
                            continueAction.run();
                        }
                    }
                })
                .setNegativeButton(stopText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelAction != null) {
                            cancelAction.run();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // This runs only on a cancel (the back key or a touch outside), not after
                        // a button press.
                        if (closeListener != null) {
                            closeListener.close();
                        }
                    }
                });
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        // A null title leaves the dialog without a title. The HTML overload always passes one.
        if (title != null) {
            builder.setTitle(title);
        }
        builder.show();
    }
}
