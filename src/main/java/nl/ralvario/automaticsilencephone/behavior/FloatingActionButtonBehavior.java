/*
 * CoordinatorLayout behavior that makes a FloatingActionButton depend on any SnackbarLayout in the
 * same coordinator. Each time that view moves, the button's vertical translation is reset from the
 * snackbar's height and offset.
 */
package nl.ralvario.automaticsilencephone.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

// Moves the button up while a snackbar is shown below it
public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior {

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create the behavior when
     * it is named in layout XML.
     */
    public FloatingActionButtonBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // child is cast to FloatingActionButton, so this behavior must only be attached to such views.
        return isSnackbarDependency(parent, (FloatingActionButton) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return moveAboveSnackbar(parent, (FloatingActionButton) child, dependency);
    }

    public boolean isSnackbarDependency(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    public boolean moveAboveSnackbar(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // The offset is capped at 0, so the button only ever moves up. Example with a 48 px
        // snackbar: slid 20 px down it gives 20 - 48 = -28, and fully hidden at 48 it gives 48 -
        // 48 = 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }
}
