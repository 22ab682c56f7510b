/*
 * Adds equal gaps around the cells of a RecyclerView grid. It assumes each item fills exactly one
 * of spanCount columns in adapter order. The column comes from the adapter position, and the left
 * and right insets are split so that each gap between columns adds up to spacing. includeEdge
 * decides whether the outer border also gets a full gap.
 */
package com.ixlefen.maker.funny.face.animated.avatar.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right insets of 30/10, 20/20
            // and 10/30. Each inner gap is 10 + 20 = 30, and both outer edges are 30.
            outRect.left = spacing - (column * spacing / spanCount);
            outRect.right = ((column + 1) * spacing / spanCount);

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Using the same numbers, the columns get 0/20, 10/10 and 20/0, so the outer edges get
            // nothing and each inner gap is still 30. Integer division truncates when spacing does
            // not divide evenly by spanCount.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }

    }
}
