/*
 * Picks one grid, staggered-grid or linear helper from the list's layout manager on first use,
 * then sends both drawing and offset requests to that same helper.
 */
package com.syvodor.www.information.widget.recyclerview.decorator;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Gaps of dividerWidth x dividerHeight pixels between items, painted in dividerColor (0: not
 * painted). The drawing follows the list's layout manager: grid, staggered grid or linear.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int dividerWidth;
    private final int dividerHeight;
    private final int dividerColor;
    private BaseItemDecoration decoration;

    public SpacesItemDecoration(int dividerWidth, int dividerHeight, int dividerColor) {
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        this.dividerColor = dividerColor;
    }

    private BaseItemDecoration decoration(RecyclerView parent) {
        // The helper is chosen once and cached, so a layout manager set or replaced later is not
        // looked at again; this decoration belongs to one list setup. A manager of neither grid
        // kind, or no manager at all, gets the linear helper.
        if (decoration == null) {
            RecyclerView.LayoutManager manager = parent.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                decoration = new GridItemDecoration(dividerWidth, dividerHeight, dividerColor);
            } else if (manager instanceof StaggeredGridLayoutManager) {
                decoration = new StaggeredItemDecoration(dividerWidth, dividerHeight, dividerColor);
            } else {
                decoration = new LinearItemDecoration(dividerWidth, dividerHeight, dividerColor);
            }
        }
        return decoration;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        decoration(parent).draw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        decoration(parent).getItemOffsets(outRect, view, parent, state);
    }
}
