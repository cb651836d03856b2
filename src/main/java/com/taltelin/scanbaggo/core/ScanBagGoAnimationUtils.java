/*
 * Runs view animations: expand and collapse change a view's layout height frame by frame, and the
 * other helpers start a rotation or one of the platform's fade and slide animations. The expand
 * and collapse durations scale with the view's height in density-independent pixels, and most
 * helpers end by making the view visible or gone.
 */
package com.taltelin.scanbaggo.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

public class ScanBagGoAnimationUtils {
  public static final long FADE_IN_DURATION = 400;
  public static final long FADE_OUT_DURATION = 200;

  public static void expand(final View view) {
        // Measures the view at its parent's exact width with no height limit, to get the height
        // its content needs before it has been shown.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = view.getMeasuredHeight();

        // Starts from zero height but already visible, so the first frame grows from nothing.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT instead of the measured
                // pixel value, so the view can still resize if its content changes later.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is one millisecond per dp of height. For example, 300 px at density 2.0
        // gives 150 ms.
        a.setDuration((int) (targtetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

  public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Shrinks the height linearly. For example, with an initial height of 200 at
                    // interpolatedTime 0.25, the height is 200 - 50 = 150.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

  public static void rotateRight180(final View iconArrow) {
        // Turns from -180 to 0 degrees around the view's center, so an arrow rotated half a turn
        // comes back to its rest position.
        RotateAnimation rotate = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setInterpolator(new LinearInterpolator());
        iconArrow.startAnimation(rotate);
    }

  public static void fadeInAnimation(View view, Context context, long startOffset) {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        fadeInAnimation.setDuration(FADE_IN_DURATION);
        fadeInAnimation.setStartOffset(startOffset);
        view.startAnimation(fadeInAnimation);
        // postOnAnimation runs the visibility change on the next animation frame after the fade
        // starts.
        view.postOnAnimation(() -> view.setVisibility(View.VISIBLE));
    }

  public static void fadeOutAnimation(View view, Context context) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        fadeOutAnimation.setDuration(FADE_OUT_DURATION);
        view.startAnimation(fadeOutAnimation);
        view.postOnAnimation(() -> view.setVisibility(View.GONE));
    }
  
  public static void slideOutRightAnimation(View view, Context context, long startOffset) {
        Animation slideOutRightAnimation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
        // Uses the fade-in duration of 400 ms.
        slideOutRightAnimation.setDuration(FADE_IN_DURATION);
        slideOutRightAnimation.setStartOffset(startOffset);
        view.startAnimation(slideOutRightAnimation);
        view.postOnAnimation(() -> view.setVisibility(View.GONE));
    }
}
