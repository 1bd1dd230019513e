/*
 * Content view for a generic floating-ball dialog. The constructor inflates the layout and wires
 * the root and the close icon to FloatBallUtil.dismissDialog. bind then fills the texts and icon
 * and gives the action button its handler. Until bind is called, the action button has no listener
 * of its own.
 */
package com.synelio.word.modules.floatview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.word.dialog.AppActionDialog;
import com.zyt.mediation.tuia.R;

public class DialogView extends ConstraintLayout {
    public TextView titleView;
    public TextView subtitleView;
    public TextView contentView;
    public ImageView iconView;
    public ImageView closeView;
    public TextView actionView;

    public DialogView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_floatball_dialog, this)
            .setOnClickListener(v -> FloatBallUtil.dismissDialog(getContext()));
        // The field names do not follow the ids: titleView reads tv_des and subtitleView reads
        // tv_title. As a result, bind's title argument lands in tv_des.
        titleView = (TextView) findViewById(R.id.tv_des);
        subtitleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        closeView = (ImageView) findViewById(R.id.iv_header_close);
        actionView = (TextView) findViewById(R.id.tv_more_ac);
        closeView.setOnClickListener(view -> FloatBallUtil.dismissDialog(getContext()));
    }

    public void bind(String title, String subtitle, String content, int iconResId, String action, AppActionDialog.Callback callback) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        contentView.setText(content);
        iconView.setImageResource(iconResId);
        actionView.setText(action);
        // The callback runs before the dismissal, so it sees the dialog still shown. A null
        // callback throws when the button is tapped.
        actionView.setOnClickListener(view -> {
            callback.onAction();
            FloatBallUtil.dismissDialog(getContext());
        });
    }
}
