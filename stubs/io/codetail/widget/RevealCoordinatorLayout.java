// Stand-in for CircularReveal's io.codetail.widget.RevealCoordinatorLayout: a plain
// CoordinatorLayout: the platform clips circular reveals itself (API 21+; see ViewAnimationUtils).
package io.codetail.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

public class RevealCoordinatorLayout extends CoordinatorLayout {
    public RevealCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
