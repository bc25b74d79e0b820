/*
 * Holds the divider width, height and drawable shared by the grid, linear and staggered
 * decorations. Each subclass implements draw and getItemOffsets for its own layout manager.
 */
package com.syvodor.www.information.widget.recyclerview.decorator;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseItemDecoration {
    protected Drawable divider;

    protected int dividerWidth;
    protected int dividerHeight;

    public BaseItemDecoration(int dividerWidth, int dividerHeight, int dividerColor) {
        this.dividerWidth = dividerWidth;
        this.dividerHeight = dividerHeight;
        // A color of 0 leaves divider null, so each subclass draw returns at once and only the
        // gaps from getItemOffsets remain.
        if (dividerColor!=0) {
            divider=new ColorDrawable(dividerColor);
        }
    }

    abstract void draw(Canvas c, RecyclerView parent, RecyclerView.State state);

    abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);
}
