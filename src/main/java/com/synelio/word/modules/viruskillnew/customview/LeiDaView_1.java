/*
 * A RelativeLayout that inflates R.layout.rotate_loading into itself after its own XML children
 * are inflated. It then spins the contained image with the rotate_loading animation, using a
 * linear interpolator so the speed is even. imageView and rotateAnimation are set only in
 * onFinishInflate, so startAnimation and stopAnimation need the view to come from XML; a view
 * built in code would reach null fields. Detaching clears the animation.
 */
package com.synelio.word.modules.viruskillnew.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.synelio.word.R;

public class LeiDaView_1 extends RelativeLayout
{
    public ImageView imageView;
    public Animation rotateAnimation;

    public LeiDaView_1(Context context)
    {
        this(context, null);
    }

    public LeiDaView_1(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LeiDaView_1(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        inflate(getContext(), R.layout.rotate_loading, this);
        initViews();
    }

    public void startAnimation()
    {
        // Clearing first makes a repeated call restart the rotation from its beginning.
        imageView.clearAnimation();
        imageView.startAnimation(rotateAnimation);
    }

    public void stopAnimation()
    {
        imageView.clearAnimation();
    }

    public final void initViews()
    {
        imageView = findViewById(R.id.item_image);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onDetachedFromWindow()
    {
        // Ends the animation when the layout leaves the window.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
