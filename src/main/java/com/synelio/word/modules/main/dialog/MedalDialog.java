/*
 * Builds a non-cancelable medal popup. Builder collects text, icon URL, reward, a timestamp in
 * seconds, amount, type and listeners. build() inflates dialog_medal, binds its views, fills the
 * text and sets the dialog up by type. MEDAL_AFTER shows the date earned, an enabled OK button and
 * a spinning icon. MEDAL_PRE shows a small icon, hides the date and reward row, and disables the
 * button. The detail button goes to clickListener, close dismisses and then calls dismissListener,
 * and OK only dismisses.
 */
package com.synelio.word.modules.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synelio.word.modules.main.adapter.MedalAdapter;
import com.synelio.word.util.DateFormats;
import com.zyt.mediation.tuia.R;

public class MedalDialog extends Dialog {

    public static class Builder {
        public Context context;
        public String title;
        public String imageUrl;
        public int reward;
        public long timestamp;
        public String subtitle;
        public OnButtonClickListener clickListener;
        public int amount;
        public DialogType type;
        public OnCloseClickListener dismissListener;
        /**
         * Applied to the dialog window in build() before it is shown.
         */
        public int windowType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        /**
         * This and the view fields below stay null until bindViews runs inside build().
         */
        public ImageView medalIcon;
        public ImageView imageView;
        public TextView titleText;
        public TextView subtitleText;
        public TextView rewardText;
        public TextView dateText;
        public TextView confirmButton;
        public LinearLayout rewardLayout;
        public TextView coinText;
        public TextView detailButton;
        public ImageView closeButton;

        public Builder(Context context) {
            this.type = DialogType.DIALOG_TYPE_MEDAL_AFTER;
            this.title = "";
            this.subtitle = "";
            // Seconds, not milliseconds; build() multiplies by 1000 before formatting.
            this.timestamp = System.currentTimeMillis() / 1000;
            this.context = context;
        }

        public Builder setTitle(String value) {
            this.title = value;
            return this;
        }

        public Builder setImageUrl(String value) {
            this.imageUrl = value;
            return this;
        }

        public Builder setClickListener(OnButtonClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * Returns the builder without storing the option.
         */
        public Builder setOption(DialogOption option) {
            return this;
        }

        public Builder setReward(int value) {
            this.reward = value;
            return this;
        }

        public Builder setType(DialogType type) {
            this.type = type;
            return this;
        }

        public Builder setSubtitle(String value) {
            this.subtitle = value;
            return this;
        }

        public Builder setTimestamp(long value) {
            this.timestamp = value;
            return this;
        }

        public Builder setAmount(int value) {
            this.amount = value;
            return this;
        }

        /**
         * Every id must exist in dialog_medal; build() calls this right after inflation, before
         * any view field is used.
         */
        public final void bindViews(View view) {
            this.medalIcon = view.findViewById(R.id.dialog_icon);
            this.imageView = view.findViewById(R.id.iv_medal_icon);
            this.titleText = view.findViewById(R.id.content_title);
            this.subtitleText = view.findViewById(R.id.content_title_sub);
            this.rewardText = view.findViewById(R.id.tv_count_reward);
            this.dateText = view.findViewById(R.id.content_time);
            this.confirmButton = view.findViewById(R.id.dialog_ok);
            this.rewardLayout = view.findViewById(R.id.layout_reward);
            this.coinText = view.findViewById(R.id.tv_total);
            this.detailButton = view.findViewById(R.id.tv_medal_list);
            this.closeButton = view.findViewById(R.id.iv_close);
        }

        /**
         * Needs medalIcon bound first; the linear interpolator keeps the rotation at a steady
         * speed.
         */
        public final void playAnimation(MedalDialog dialog) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.public_dialog_icon_rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(interpolator);
            this.medalIcon.startAnimation(rotateAnimation);
        }

        public MedalDialog build() {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MedalDialog dialog = new MedalDialog(this.context, R.style.publicDialogTheme, this);
            View contentView = inflater.inflate(R.layout.dialog_medal, null);
            // The inflated view fills the dialog, whose look comes from publicDialogTheme.
            dialog.addContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setType(this.windowType);
            bindViews(contentView);
            // With no URL, the icon view keeps whatever the layout gives it.
            if (!TextUtils.isEmpty(this.imageUrl)) {
                MedalAdapter.loadIcon(this.context, this.imageView, this.imageUrl);
            }
            this.titleText.setText(this.title);
            this.subtitleText.setText(this.subtitle);
            // A reward of 50 shows "获得成就奖50金币"; amount is shown separately as the total below.
            this.rewardText.setText("获得成就奖" + this.reward + "金币");
            this.coinText.setText(this.amount + "金币");
            if (this.type == DialogType.DIALOG_TYPE_MEDAL_AFTER) {
                this.confirmButton.setText("确定");
                this.confirmButton.setClickable(true);
                this.confirmButton.setEnabled(true);
                // A timestamp of 1,000 seconds is formatted as 1,000,000 ms.
                this.dateText.setText(DateFormats.dateFormat.format(this.timestamp * 1000) + "获得");
                playAnimation(dialog);
            }
            // A separate check rather than else-if; with a null type neither block runs and the
            // layout defaults stay.
            if (this.type == DialogType.DIALOG_TYPE_MEDAL_PRE) {
                this.medalIcon.setImageResource(R.mipmap.ic_medal_small);
                this.dateText.setVisibility(View.GONE);
                this.confirmButton.setText("未获得奖励");
                this.confirmButton.setClickable(false);
                this.confirmButton.setEnabled(false);
                this.rewardLayout.setVisibility(View.GONE);
            }
            this.detailButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set on the builder
                    // after build() still receives the click.
                    if (clickListener != null) {
                        clickListener.onButtonClick(v);
                    }
                }
            });
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A failing dismiss is only printed, so dismissListener is still notified.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dismissListener != null) {
                        dismissListener.onCloseClick(v);
                    }
                }
            });
            this.confirmButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Back and outside taps never close it; only the close and OK buttons do.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * The builder is passed but not stored; all setup happens in Builder.build().
     */
    public MedalDialog(Context context, int themeResId, Builder builder) {
        super(context, themeResId);
    }

    public enum DialogType {
        DIALOG_TYPE_MEDAL_PRE, DIALOG_TYPE_MEDAL_AFTER;
    }

    public interface DialogOption {
    }

    public interface OnButtonClickListener {
        void onButtonClick(View view);
    }

    public interface OnCloseClickListener {
        void onCloseClick(View view);
    }
}
