/*
 * Custom RelativeLayout that inflates a result panel with an icon, a title and a description, and
 * stretches its root to the full screen size. Every constructor calls inflateLayout, which finds
 * the child views, sets the root size from ScreenUtil and, if beginViewState is already true,
 * shrinks and fades the icon and title. Callers then set the image and texts, may move the panel
 * with setViewTop, and call startScaleAnimation, which grows the icon, fades in the title and then
 * tells the AnimationEndListener. cancelAnimations stops any animation that is running.
 */
package com.synelio.word.modules.phoneBoost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synelio.common.LogUtil;
import com.synelio.common.util.ScreenUtil;
import com.synelio.word.R;

public class FunctionFinishView extends RelativeLayout {
    public ValueAnimator scaleAnimator;
    public AnimatorSet animatorSet = null;
    public RelativeLayout rootLayout, contentLayout;
    public ImageView showImageView;
    public TextView showTextView, descriptionTextView;
    public int screenWidth = 0, screenHeight = 0;
    public Context context;

    public LayoutParams contentParams;


    /**
     * Receives onFinished(true) when the scale animation ends; it may be null.
     */
    public AnimationEndListener animationEndListener;
    /**
     * This flag is read only inside inflateLayout, which the constructors call, so setting it
     * later through setBeginViewState does not change views that are already set up.
     */
    public boolean beginViewState = false;

    public void setAnimationEndListener(AnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }

    public interface AnimationEndListener {
        void onFinished(boolean finished);
    }


    public void setBeginViewState(boolean state) {
        beginViewState = state;
    }

    public FunctionFinishView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public void inflateLayout(Context context) {
        this.context = context;
        // The layout is inflated with this view as its parent and attached to it, so the returned
        // view is this layout itself and every find below searches its children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_main_function_finished, this);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_function_finished_root);

        screenWidth = ScreenUtil.getScreenSize().x;
        screenHeight = ScreenUtil.getScreenSize().y;
        LogUtil.log(screenWidth + "----" + screenHeight);
        LayoutParams rootParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        // The root is given the full screen pixel size from ScreenUtil, whatever size the parent
        // measures for this view.
        rootParams.height = screenHeight;
        rootParams.width = screenWidth;
        rootLayout.setLayoutParams(rootParams);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_function_finish_content);
        showImageView = (ImageView) view.findViewById(R.id.iv_function_finish_icon);
        showTextView = (TextView) view.findViewById(R.id.tv_function_finish_show);
        descriptionTextView = (TextView) view.findViewById(R.id.tv_finish_des);
        // Starts the icon and title at half size and half opacity, which matches the 0.5 starting
        // value of startScaleAnimation.
        if (beginViewState) {
            showImageView.setScaleX(0.5f);
            showImageView.setScaleY(0.5f);
            showImageView.setAlpha(0.5f);
            showTextView.setAlpha(0.5f);
        }
        contentParams = (LayoutParams) contentLayout.getLayoutParams();
        // The rule changes the content's existing params object in place, so it applies from the
        // next layout pass.
        contentParams.addRule(CENTER_HORIZONTAL);
    }

    public void setShowImg(int resID) {
        showImageView.setImageResource(resID);
    }

    public void setShowSize(float size) {
        showTextView.setTextSize(size);
    }

    /**
     * The String and CharSequence overloads do the same thing; the CharSequence form keeps styled
     * text.
     */
    public void setShowtext(String text) {
        showTextView.setText(text);
    }

    public void setShowtextDes(String text) {
        descriptionTextView.setText(text);
    }

    public void setShowtext(CharSequence text) {
        showTextView.setText(text);
    }

    public void setShowtextDes(CharSequence text) {
        descriptionTextView.setText(text);
    }

    public FunctionFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public FunctionFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }


    /**
     * Each update sets the icon scale and the title alpha to one value that runs from 0.5 to 1.0.
     * With AccelerateInterpolator the eased fraction is the time fraction squared: at half the
     * duration it is 0.25, giving 0.5 + 0.5 × 0.25 = 0.625, so most of the growth happens near the
     * end. A new animator is made on each call and replaces the stored one.
     */
    public void startScaleAnimation(int durationMills) {
        scaleAnimator = ValueAnimator.ofFloat(0.5f, 1.0f);
        scaleAnimator.setDuration(durationMills);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                showImageView.setScaleX(value);
                showImageView.setScaleY(value);
                // Only the title alpha changes here; the icon alpha is left as it is.
                showTextView.setAlpha(value);
                showTextView.setAlpha(value);
            }
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndListener != null) {
                    animationEndListener.onFinished(true);
                }
            }
        });

        scaleAnimator.start();

    }

    /**
     * Each animator is cancelled only if it exists and is running, so calling this before any
     * start, or twice, does nothing.
     */
    public void cancelAnimations() {
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        if (animatorSet != null && animatorSet.isRunning()) {

            animatorSet.cancel();
        }
    }


    /**
     * The top margin is the circle dimension plus the offset: for a dimension of 200 px and a top
     * of 40, the margin is 240 px.
     */
    public void setViewTop(int top) {
        LayoutParams params = (LayoutParams) contentLayout.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.clean_dialog_circle_width) + top;
        contentLayout.setLayoutParams(params);
    }

    /**
     * Both overrides pass straight through to RelativeLayout without changing how it measures or
     * lays out.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
