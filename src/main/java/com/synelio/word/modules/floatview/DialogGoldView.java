/*
 * Gold-coin style dialog content. A tap anywhere on the inflated root dismisses the dialog through
 * FloatBallUtil, while the close icon calls FloatBallUtil.closeAd instead. The title and ad text
 * views are exposed for callers to fill.
 */
package com.synelio.word.modules.floatview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.synelio.word.view.ScaleTextView;
import com.zyt.mediation.tuia.R;

public class DialogGoldView extends ConstraintLayout {
    public TextView titleView;
    public ImageView closeView;
    public ScaleTextView adTextView;

    public DialogGoldView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_float_dialog2, this)
            .setOnClickListener(v -> FloatBallUtil.dismissDialog(getContext()));
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.iv_header_close);
        adTextView = findViewById(R.id.tv_more_ac);
        closeView.setOnClickListener(view -> FloatBallUtil.closeAd(getContext()));
    }
}
