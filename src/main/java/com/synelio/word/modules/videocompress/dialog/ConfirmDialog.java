/*
 * Shows a modal confirmation dialog with a title, a message and cancel and confirm buttons, all
 * set through ConfirmDialogBuilder's chained setters. build() inflates the layout, binds the four
 * text views, applies only the texts that were given, and attaches button handlers that dismiss
 * the dialog first and then call the matching optional listener. The dialog cannot be cancelled by
 * the back key or by touching outside, so the two buttons are the only way it closes.
 */
package com.synelio.word.modules.videocompress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zyt.mediation.tuia.R;

public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context, int themeResId, ConfirmDialogBuilder builder) {
        super(context, themeResId);
    }

    /**
     * Called after the dialog has been dismissed, with the confirm button as the view.
     */
    public interface OnConfirmListener {
        void onConfirmClick(View view);
    }

    /**
     * Called after the dialog has been dismissed, with the cancel button as the view.
     */
    public interface OnCancelListener {
        void onCancelClick(View view);
    }

    public static class ConfirmDialogBuilder {
        public Context context;
        public int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        public TextView titleView;
        public TextView messageView;
        public TextView cancelButton;
        public TextView confirmButton;

        /**
         * Any text left null or empty keeps the text defined in the layout; message is a
         * CharSequence, so styled text can be passed through.
         */
        public String title;
        public String confirmText;
        public CharSequence message;
        public String cancelText;

        public OnCancelListener cancelListener;
        public OnConfirmListener confirmListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public ConfirmDialogBuilder setCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setConfirmListener(OnConfirmListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /**
         * Binds the four text views; build() calls it before setting text or listeners because
         * those steps dereference these fields.
         */
        public final void bindViews(View view) {
            titleView = view.findViewById(R.id.tv_title);
            messageView = view.findViewById(R.id.tv_confirm_message);
            cancelButton = view.findViewById(R.id.tv_cancel);
            confirmButton = view.findViewById(R.id.tv_confirm);
        }

        public ConfirmDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.VideoDialogTheme, this);
            View dialogView = inflater.inflate(R.layout.dialog_video_confirm, null);
            dialog.addContentView(dialogView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Uses windowType as it stands when build() runs, so assign it first.
            dialog.getWindow().setType(windowType);

            bindViews(dialogView);

            // TextUtils.isEmpty treats null and "" the same, so either leaves the layout's own
            // title in place; the three checks below follow the same rule.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (!TextUtils.isEmpty(message)) {
                messageView.setText(message);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                cancelButton.setText(cancelText);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                confirmButton.setText(confirmText);
            }

            // Dismisses before notifying, and discards any exception from dismiss() so the
            // listener is still called.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (cancelListener != null) {
                        cancelListener.onCancelClick(v);
                    }
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (confirmListener != null) {
                        confirmListener.onConfirmClick(v);
                    }
                }
            });

            // With both flags false, back and outside touches do nothing and only the buttons
            // close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
