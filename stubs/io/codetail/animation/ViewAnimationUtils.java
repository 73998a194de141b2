// Stand-in for CircularReveal's io.codetail.animation.ViewAnimationUtils: hands the reveal on to
// the platform's android.view.ViewAnimationUtils (API 21+); before API 21 the animator only runs
// its time (with its listeners) and the view shows unclipped.
package io.codetail.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    public static SupportAnimator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        Animator animator = Build.VERSION.SDK_INT >= 21
                ? android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius)
                : ValueAnimator.ofFloat(startRadius, endRadius);
        return new SupportAnimator(animator);
    }
}
