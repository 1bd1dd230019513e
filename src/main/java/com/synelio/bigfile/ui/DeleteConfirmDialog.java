/*
 * A two-button delete prompt that reports the user's choice to a callback and does no deleting
 * itself.
 */
package com.synelio.bigfile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before the selected big files are deleted.
 */
public class DeleteConfirmDialog extends AlertDialog {

    /**
     * The callback must not be null, since both buttons call it directly. Closing the dialog with
     * back or an outside touch calls neither method, because no cancel listener is set.
     */
    public DeleteConfirmDialog(Context context, final DeleteCallback callback) {
        super(context);
        setTitle("删除文件");
        setMessage("删除后文件将无法恢复，确定删除选中的文件？");
        setButton(BUTTON_POSITIVE, "删除", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDelete();
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCancel();
            }
        });
    }

    /**
     * onDelete runs for the positive button and onCancel for the negative one, each on the UI
     * thread of the dialog.
     */
    public interface DeleteCallback {
        void onDelete();

        void onCancel();
    }
}
