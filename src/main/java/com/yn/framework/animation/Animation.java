/*
 * Wraps view and value animations behind short static calls. Each property helper builds an
 * ObjectAnimator or ValueAnimator and passes it to start, which sets the duration, adds the
 * optional listener and starts it. startAnimation instead plays an XML view animation through
 * AnimationUtils. The two listener classes let callers override only the callbacks they need.
 */
package com.yn.framework.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AnimationUtils;

/** Short animations of views and values. */
public class Animation {

    /** Empty callbacks of a view animation. */
    public static class AnimationListener implements android.view.animation.Animation.AnimationListener {
        @Override
        public void onAnimationStart(android.view.animation.Animation animation) {
        }

        @Override
        public void onAnimationEnd(android.view.animation.Animation animation) {
        }

        @Override
        public void onAnimationRepeat(android.view.animation.Animation animation) {
        }
    }

    /** Empty callbacks of a property animation. */
    public static class AnimationObjectListener extends AnimatorListenerAdapter {
    }

    /** Fades the view out. */
    public static void alpha(View view, long duration) {
        alpha(view, duration, null);
    }

    public static void alpha(View view, long duration, AnimationObjectListener l) {
        // Animates the view's alpha property from 1 to 0 over duration milliseconds; the view
        // stays in the layout at alpha 0.
        start(ObjectAnimator.ofFloat(view, "alpha", 1, 0), duration, l);
    }

    public static void alpha0To1(View view, long duration, AnimationObjectListener l) {
        start(ObjectAnimator.ofFloat(view, "alpha", 0, 1), duration, l);
    }

    public static void translationY(View view, float from, float to, long duration, AnimationObjectListener l) {
        // from and to are pixel offsets from the view's laid-out position.
        start(ObjectAnimator.ofFloat(view, "translationY", from, to), duration, l);
    }

    /** Counts a float from from to to, calling u at each step. */
    public static void valueAnimator(float from, float to, long duration, ValueAnimator.AnimatorUpdateListener u) {
        valueAnimator(from, to, duration, u, null);
    }

    public static void valueAnimator(float from, float to, long duration, ValueAnimator.AnimatorUpdateListener u, AnimationObjectListener l) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        // The update listener is added before start so it receives every frame, the first one
        // included.
        animator.addUpdateListener(u);
        start(animator, duration, l);
    }

    /** Plays the anim resource on the view. */
    public static void startAnimation(View view, int animRes, AnimationListener l) {
        android.view.animation.Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        // The listener is set before startAnimation so onAnimationStart is not missed.
        animation.setAnimationListener(l);
        view.startAnimation(animation);
    }

    private static void start(ValueAnimator animator, long duration, Animator.AnimatorListener l) {
        animator.setDuration(duration);
        // l is optional; a null listener is skipped instead of being added.
        if (l != null) {
            animator.addListener(l);
        }
        animator.start();
    }
}
