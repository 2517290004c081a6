package com.yh.sdk.account.adapter;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener that does nothing, for listeners that need one callback.
 */
public class AnimatorListenerAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
