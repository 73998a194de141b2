/*
 * Makes a RecyclerView's linear layout measure itself to wrap its children instead of taking the
 * size it is offered. onMeasure measures each child in turn through the recycler, adds sizes along
 * the list's orientation, and takes the cross size from the first child. An EXACTLY spec then
 * overrides the result, and padding is added to the height.
 */
package nl.ralvario.automaticsilencephone.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrappingLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch array reused on every measureChild call: index 0 holds width and index 1 height,
     * both with margins included.
     */
    private int[] measuredSizes = new int[2];

    public WrappingLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Gets the view for a position from the recycler, binds it so its content is in place, and
     * measures it with the layout's padding taken off the parent spec. It then stores its size
     * plus margins and returns the view to the recycler.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] dimensions) {
        View view = recycler.getViewForPosition(position);
        recycler.bindViewToPosition(view, position);
        if (view != null) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            view.measure(
                    ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), params.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), params.height));
            dimensions[0] = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            dimensions[1] = view.getMeasuredHeight() + params.bottomMargin + params.topMargin;

            recycler.recycleView(view);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // The lower of the state's and the adapter's count: here either may lag behind the other
        // (items added or removed), and positions past either can't be bound.
        for (int i = 0; i < Math.min(state.getItemCount(), getItemCount()); i++) {
            // When getOrientation() equals HORIZONTAL, widths add up and the height comes from the first child
            // only. Otherwise heights add up and the width comes from the first child.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                measureChild(recycler, i,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec,
                        measuredSizes);
                width += measuredSizes[0];
                if (i == 0) {
                    height = measuredSizes[1];
                }
            } else {
                measureChild(recycler, i, widthSpec,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                        measuredSizes);
                height += measuredSizes[1];
                if (i == 0) {
                    width = measuredSizes[0];
                }
            }
        }

        // Only EXACTLY replaces the width; under AT_MOST and UNSPECIFIED the summed content width
        // stands, even past the given size.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                // Padding is taken off here because it is added back at setMeasuredDimension, so
                // an EXACTLY height ends up equal to heightSize.
                height = heightSize - getPaddingTop() - getPaddingBottom();
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // Only the height gets padding added; the width is used as computed.
        setMeasuredDimension(width, getPaddingTop() + height + getPaddingBottom());
    }
}
