/*
 * RecyclerView decoration that paints underneath the rows. It draws an optional background
 * drawable from the list's top padding down to the bottom of the last visible row. When that row
 * is the adapter's final item, it also draws a shadow under it.
 */
package nl.ralvario.automaticsilencephone.ui.decoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.nortavel.kit.util.DimensionUtil;

import nl.ralvario.smartvolumecontroller.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private NinePatchDrawable bottomShadow;
    private Drawable divider;

    /**
     * Until this is called, the background step in onDraw is skipped. The drawable is resolved
     * once here and reused on every draw.
     */
    public void setDivider(Resources res, int resId) {
        divider = res.getDrawable(resId);
    }

    // Draws the background behind the items and a shadow below the last item
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        if (childCount > 0) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final View lastChild = parent.getChildAt(childCount - 1);

            if (divider != null) {
                divider.setBounds(left, parent.getPaddingTop(), right, lastChild.getBottom());
                divider.draw(c);
            }

            final int position = parent.getChildAdapterPosition(lastChild);
            final int itemCount = parent.getAdapter().getItemCount();
            // The shadow is drawn only when the last attached child is the adapter's final item,
            // so it appears once the list is scrolled to its end.
            if (position == itemCount - 1) {
                if (bottomShadow == null) {
                    // Loaded on first need and kept for later draws. The cast requires the
                    // resource to be a nine-patch.
                    bottomShadow = (NinePatchDrawable) parent.getResources().getDrawable(R.drawable.bottom_shadow);
                }

                // The shadow starts at the last row's top and extends 4dp past its bottom, e.g.
                // 8px extra at a density of 2.
                bottomShadow.setBounds(left, lastChild.getTop(), right, lastChild.getBottom() + DimensionUtil.dpToPx(4, parent.getContext().getResources()));
                bottomShadow.draw(c);
            }
        }
        super.onDraw(c, parent, state);
    }
}
