/*
 * Binds the activity's views and click handlers from a root view in Butter Knife's style, and
 * clears them again in unbind. The constructor looks up each view by id, assigns it to the
 * activity's field and, for clickable views, installs a DebouncingOnClickListener that forwards to
 * onViewClicked. Each clickable view is kept in its own field so unbind can remove its listener.
 * unbind nulls the target first, so a second call throws IllegalStateException.
 */
package com.synelio.word.recreation.songguess.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.update.R;

public class GuesSongsActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that is how a repeated unbind is detected.
     */
    private GuesSongsActivity target;

    /**
     * Clickable views, kept only so unbind can detach their listeners.
     */
    private View viewGuessRetry;
    private View viewAnswerOne;
    private View viewAnswerTwo;
    private View viewAnswerThree;
    private View viewReward;
    private View viewToolbar;

    @UiThread
    public GuesSongsActivity_ViewBinding(final GuesSongsActivity target, View source) {
        this.target = target;

        View view;
        target.guessCount = Utils.findRequiredViewAsType(source, R.id.guess_count, "field 'guessCount'", TextView.class);
        target.guessBarrier = Utils.findRequiredViewAsType(source, R.id.guess_barrier, "field 'guessBarrier'", TextView.class);
        // guess_retry is both a field and a click target, so it is looked up once, cast to
        // DrawableTextView, and then given a listener.
        view = Utils.findRequiredView(source, R.id.guess_retry, "field 'guessRetry' and method 'onViewClicked'");
        target.guessRetry = Utils.castView(view, R.id.guess_retry, "field 'guessRetry'", DrawableTextView.class);
        viewGuessRetry = view;
        // Butter Knife's debouncing listener drops rapid repeat clicks before forwarding to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_answer_one, "field 'tvAnswerOne' and method 'onViewClicked'");
        target.tvAnswerOne = Utils.castView(view, R.id.tv_answer_one, "field 'tvAnswerOne'", TextView.class);
        viewAnswerOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_answer_two, "field 'tvAnswerTwo' and method 'onViewClicked'");
        target.tvAnswerTwo = Utils.castView(view, R.id.tv_answer_two, "field 'tvAnswerTwo'", TextView.class);
        viewAnswerTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_answer_three, "field 'tvAnswerThree' and method 'onViewClicked'");
        target.tvAnswerThree = Utils.castView(view, R.id.tv_answer_three, "field 'tvAnswerThree'", TextView.class);
        viewAnswerThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The toolbar is bound both as a field and as a click target.
        view = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar' and method 'onViewClicked'");
        target.toolbar = Utils.castView(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        viewToolbar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
        target.guessImg = Utils.findRequiredViewAsType(source, R.id.guess_img, "field 'guessImg'", LottieAnimationView.class);
        target.guest_time_tv = Utils.findRequiredViewAsType(source, R.id.guest_time_tv, "field 'guest_time_tv'", TextView.class);
        // reward_view has no field in the activity; it is kept only in viewReward for its click
        // handler.
        view = Utils.findRequiredView(source, R.id.reward_view, "method 'onViewClicked'");
        viewReward = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied locally and cleared before the fields, so a repeated unbind fails
        // at the check.
        GuesSongsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping view references lets the activity's views be released.
        target.guessCount = null;
        target.guessBarrier = null;
        target.guessRetry = null;
        target.tvAnswerOne = null;
        target.tvAnswerTwo = null;
        target.tvAnswerThree = null;
        target.toolbar = null;
        target.tvBottom = null;
        target.guessImg = null;
        target.guest_time_tv = null;

        // Detaching listeners ends the views' references to the activity through the handlers.
        viewGuessRetry.setOnClickListener(null);
        viewGuessRetry = null;
        viewAnswerOne.setOnClickListener(null);
        viewAnswerOne = null;
        viewAnswerTwo.setOnClickListener(null);
        viewAnswerTwo = null;
        viewAnswerThree.setOnClickListener(null);
        viewAnswerThree = null;
        viewToolbar.setOnClickListener(null);
        viewToolbar = null;
        viewReward.setOnClickListener(null);
        viewReward = null;
    }
}
