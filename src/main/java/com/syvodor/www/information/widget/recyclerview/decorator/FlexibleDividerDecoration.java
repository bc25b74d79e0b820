/*
 * Draws one divider per attached child in onDraw, at the Rect a subclass computes for that adapter
 * position. It draws either a Drawable stretched to the Rect or a line across it with a Paint. The
 * mode is fixed at construction: a paint provider on the builder wins, otherwise the drawable
 * provider is used. When neither provider was set, Builder.checkParams must run before the
 * decoration is built, because onDraw calls the drawable provider without checking it for null.
 */
package com.syvodor.www.information.widget.recyclerview.decorator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the divider decorations: draws, after each child, the divider whose bounds the
 * subclass gives, with a paint or a drawable from the providers. Without a paint the theme's
 * list divider drawable is used.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    protected enum DividerType {
        DRAWABLE, PAINT
    }

    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    public interface SizeProvider {
        int dividerSize(int position, RecyclerView parent);
    }

    public interface DrawableProvider {
        Drawable dividerDrawable(int position, RecyclerView parent);
    }

    protected DividerType dividerType = DividerType.DRAWABLE;
    protected PaintProvider paintProvider;
    protected SizeProvider dividerSizeProvider;
    protected DrawableProvider drawableProvider;

    protected FlexibleDividerDecoration(Builder builder) {
        if (builder.paintProvider != null) {
            dividerType = DividerType.PAINT;
            paintProvider = builder.paintProvider;
        } else {
            dividerType = DividerType.DRAWABLE;
            drawableProvider = builder.drawableProvider;
        }
    }

    protected abstract Rect getDividerBounds(int position, RecyclerView parent, View child);

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Children being removed, or not yet bound to the adapter, report NO_POSITION and get
            // no divider.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Rect bounds = getDividerBounds(position, parent, child);
            if (dividerType == DividerType.DRAWABLE) {
                Drawable drawable = drawableProvider.dividerDrawable(position, parent);
                drawable.setBounds(bounds);
                drawable.draw(c);
            } else {
                Paint paint = paintProvider.dividerPaint(position, parent);
                // The line runs from the Rect's top-left to its bottom-right corner, so a
                // horizontal divider needs top equal to bottom. For example, (0, 100, 500, 100)
                // gives a 500-pixel line at y 100, as thick as the paint's stroke.
                c.drawLine(bounds.left, bounds.top, bounds.right, bounds.bottom, paint);
            }
        }
    }

    public static class Builder<T extends Builder> {
        protected Context context;
        protected Resources resources;
        private PaintProvider paintProvider;
        private DrawableProvider drawableProvider;

        public Builder(Context context) {
            this.context = context;
            this.resources = context.getResources();
        }

        /** Falls back to the theme's list divider when neither a paint nor a drawable was set. */
        protected void checkParams() {
            if (paintProvider == null && drawableProvider == null) {
                // The TypedArray is recycled as soon as the drawable has been read. That single
                // Drawable instance then serves every position, with its bounds reset before each
                // draw.
                TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
                final Drawable divider = a.getDrawable(0);
                a.recycle();
                drawableProvider = (position, parent) -> divider;
            }
        }
    }
}
