package com.syvodor.www.information.widget.recyclerview.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider decoration that draws a vertical divider on the right side of each item.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    private DividerSizeProvider sizeProvider;

    /**
     * sizeProvider comes from the builder, whose default returns 0 for both sizes, so it is null
     * only if setSizeProvider(null) was called.
     */
    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
        this.sizeProvider = builder.sizeProvider;
    }

    @Override
    protected Rect getDividerBounds(int position, RecyclerView parent, View child) {
        // The divider runs down the parent's inner height and sits just right of the child.
        // Leading size is trimmed from the top and trailing size from the bottom.
        final Rect bounds = new Rect(0, 0, 0, 0);
        final int translationX = (int) ViewCompat.getTranslationX(child);
        final int translationY = (int) ViewCompat.getTranslationY(child);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        // The same translationY is added to top and bottom, so the height stays the same. Example:
        // height 100, padding 8/8, leading 4, trailing 4, translationY 0 gives top 12 and bottom
        // 88.
        bounds.top = parent.getPaddingTop() + sizeProvider.getLeadingSize(position, parent) + translationY;
        bounds.bottom = parent.getHeight() - parent.getPaddingBottom() - sizeProvider.getTrailingSize(position, parent) + translationY;

        final int size = getDividerSize(position, parent);
        // DRAWABLE gets a rect `size` pixels wide. Any other type gets a zero-width rect centred
        // in the gap. Example: size 6 puts left and right 3 past the child's right edge plus
        // margin.
        if (dividerType == FlexibleDividerDecoration.DividerType.DRAWABLE) {
            bounds.left = child.getRight() + params.rightMargin + translationX;
            bounds.right = bounds.left + size;
        } else {
            bounds.left = child.getRight() + params.rightMargin + size / 2 + translationX;
            bounds.right = bounds.left;
        }

        return bounds;
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        // Only a right gap is reserved. It uses the same getDividerSize as the bounds, so the
        // drawn divider fits the gap.
        outRect.set(0, 0, getDividerSize(position, parent), 0);
    }

    /**
     * Order of precedence is paint stroke width, then dividerSizeProvider, then the drawable's
     * intrinsic width. Stroke width is truncated, so 2.7 becomes 2. With no provider set this
     * throws.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        final int dividerSize;
        if (paintProvider != null) {
            dividerSize = (int) paintProvider.dividerPaint(position, parent).getStrokeWidth();
        } else if (dividerSizeProvider != null) {
            dividerSize = dividerSizeProvider.dividerSize(position, parent);
        } else if (drawableProvider != null) {
            dividerSize = drawableProvider.dividerDrawable(position, parent).getIntrinsicWidth();
        } else {
            throw new RuntimeException("failed to get size");
        }
        return dividerSize;
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        /**
         * Leading and Trailing margin of the divider.
         */
        private DividerSizeProvider sizeProvider = new DividerSizeProvider() {
            @Override
            public int getLeadingSize(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getTrailingSize(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        /**
         * Sets the leading and trailing size of the divider
         */
        public Builder setSize(final int leadingSize, final int trailingSize) {
            // Captures fixed values, so every position gets the same leading and trailing size.
            return setSizeProvider(new DividerSizeProvider() {
                @Override
                public int getLeadingSize(int position, RecyclerView parent) {
                    return leadingSize;
                }

                @Override
                public int getTrailingSize(int position, RecyclerView parent) {
                    return trailingSize;
                }
            });
        }

        /**
         * Sets both the leading and trailing size of this divider with uniform values
         */
        public Builder setUniformSize(final int margin) {
            return setSize(margin, margin);
        }

        /**
         * Sets the leading and trailing size of the divider.
         *
         * @param leadingSizeId  id of the resource of the leading divider size.
         * @param trailingSizeId id of the resource of the trailing divider size.
         */
        public Builder setSizeRes(@DimenRes int leadingSizeId, @DimenRes int trailingSizeId) {
            // Resources are resolved to pixels once, here, not per position.
            return setSize(resources.getDimensionPixelSize(leadingSizeId),
                    resources.getDimensionPixelSize(trailingSizeId));
        }

        /**
         * Sets both the leading and trailing size of the divider.
         *
         * @param sizeId id of the resource of the uniform size.
         */
        public Builder setUniformSizeRes(@DimenRes int sizeId) {
            return setSizeRes(sizeId, sizeId);
        }

        /**
         * Sets a {@link DividerSizeProvider} which will be used to calculate the leading and
         * trailing size of the divider.
         *
         * @param sizeProvider A DividerSizeProvider to calculate the leading and trailing size.
         */
        public Builder setSizeProvider(DividerSizeProvider sizeProvider) {
            this.sizeProvider = sizeProvider;
            return this;
        }

        /**
         * Builds the finalized {@link VerticalDividerItemDecoration}
         *
         * @return The {@link VerticalDividerItemDecoration}
         */
        public VerticalDividerItemDecoration build() {
            // checkParams runs before the decoration is created.
            checkParams();
            return new VerticalDividerItemDecoration(this);
        }
    }

    /**
     * Sizes are pixels per adapter position. Leading shortens the divider at the top, trailing at
     * the bottom.
     */
    public interface DividerSizeProvider {
        int getLeadingSize(int position, RecyclerView parent);

        int getTrailingSize(int position, RecyclerView parent);
    }
}
