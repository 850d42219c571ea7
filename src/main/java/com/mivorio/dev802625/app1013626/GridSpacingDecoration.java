/*
 * Converts a dp spacing to pixels once in the constructor, then gives every grid item the same
 * inset on all four sides.
 */
package com.mivorio.dev802625.app1013626;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Even spacing around a grid's items: half of it on each side of every item, so neighbours stand
 * the whole spacing apart.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
            context.getResources().getDisplayMetrics());
        // Rounded after halving: 5 dp at density 1.5 is 7.5 px, half is 3.75, rounded to 4, so
        // neighbours stand 8 px apart.
        halfSpacing = Math.round(px / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items at the grid's edges get only the half spacing on their outer side.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
