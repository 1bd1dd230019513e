/*
 * show builds one AlertDialog from the type's title, message and buttons, then reports the
 * positive button as onConfirm and the negative one as onCancel.
 */
package com.synelio.word.recreation.songguess.ui;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.synelio.word.recreation.songguess.bean.LocalSongEntity;

/**
 * The song game's dialogs. Type 1: a wrong answer, to retry the song or skip it for one note.
 * Type 2: no notes left, to top them up. Type 3: notes topped up after a rewarded video.
 */
public class SongGuessDialog {

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public static AlertDialog show(Activity activity, int type, LocalSongEntity song, final OnDialogClickListener listener) {
        String title;
        String message;
        String confirm;
        String cancel = null;
        // Only type 1 reads the song, for its notes left; a null song gets a plain retry message
        // instead.
        if (type == 1) {
            title = "回答错误";
            message = song == null ? "再听一遍试试吧" : "剩余音符 X" + song.getSongCount() + "，跳过本题将消耗1个音符";
            confirm = "再试一次";
            cancel = "下一首";
        } else if (type == 2) {
            title = "音符不足";
            message = "音符已用完，领取后继续闯关";
            confirm = "立即领取";
            cancel = "取消";
        } else {
            title = "领取成功";
            message = "音符已补满 X5";
            confirm = "继续闯关";
        }
        // Not cancelable, so back and touches outside don't close it and the user must answer
        // through a button.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirm, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                });
        if (cancel != null) {
            builder.setNegativeButton(cancel, (dialog, which) -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
        }
        // A finishing activity gets no dialog and the caller gets null, so callers must allow for
        // that.
        if (activity.isFinishing()) {
            return null;
        }
        return builder.show();
    }
}
