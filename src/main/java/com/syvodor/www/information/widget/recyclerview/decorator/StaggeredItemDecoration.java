/*
 * Spaces and paints dividers for a StaggeredGridLayoutManager, where items in neighbouring spans
 * need not line up. getItemOffsets gives every item a trailing gap along the scroll axis and a
 * leading gap across it, plus outer gaps for the first spanCount positions and the last span. draw
 * gives each child its own segments. One lies in the gap before it along the scroll axis and is
 * skipped for the first spanCount positions; the other lies between it and the next span. The
 * lines therefore follow each item's own edges, not shared rows.
 */
package com.syvodor.www.information.widget.recyclerview.decorator;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class StaggeredItemDecoration extends BaseItemDecoration {

    public StaggeredItemDecoration(int dividerWidth, int dividerHeight, int dividerColor) {
        super(dividerWidth, dividerHeight, dividerColor);
    }

    @Override
    void draw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        // Color 0 leaves no divider, so only the offsets apply.
        if (divider == null || manager.getChildCount() == 0)
            return;
        //列数
        int spanCount = manager.getSpanCount();
        int childCount = parent.getChildCount();
        if (manager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                //当前Item的位置
                int pos = parent.getChildAdapterPosition(view);
                // The span index, not pos % spanCount, decides the edge cases here, since a
                // staggered item's span depends on layout.
                int spanIndex = params.getSpanIndex();
                //偏移量
                float overX = (manager.getLeftDecorationWidth(view) + 1 - dividerWidth) / 2;
                // overY reads the bottom decoration, which getItemOffsets sets to dividerHeight
                // for every vertical item: (dividerHeight + 1 - dividerHeight) / 2 = 0. A wider
                // decoration centres the line.
                float overY = (manager.getBottomDecorationHeight(view) + 1 - dividerHeight) / 2;
                //顶部边框
                if (pos > spanCount - 1) {
                    int left = view.getLeft() + params.leftMargin;
                    // Inner spans widen the segment by overX on each side so neighbouring segments
                    // meet across the vertical lines, while outer edges stay flush.
                    if (spanIndex > 0) {
                        left -= overX;
                    }
                    int right = view.getRight() + params.rightMargin;
                    if (spanIndex + 1 != spanCount) {
                        right += overX;
                    }
                    // Positions past the first spanCount count as below the first row, so the line
                    // sits in the bottom gap of the item above, overY plus dividerHeight above the
                    // top margin.
                    int top = (int) (view.getTop() + params.topMargin - overY - dividerHeight);
                    int bottom = top + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                //右侧边框
                if ((spanIndex + 1) % spanCount != 0) {
                    // Every span but the last draws a line right of the item; with 3 spans,
                    // spanIndex 0 and 1 do.
                    int left = (int) (view.getRight() + params.rightMargin + overX);
                    int right = left + dividerWidth;
                    int top = view.getTop() + params.topMargin;
                    if (pos > spanCount - 1) {
                        // Below the first row the line climbs over the gap above, by 2 * overY +
                        // dividerHeight, to join the horizontal segment there.
                        top -= (overY + overY + dividerHeight);
                    }
                    int bottom = view.getBottom() + params.bottomMargin;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                //当前Item的位置
                int pos = parent.getChildAdapterPosition(view);
                int spanIndex = params.getSpanIndex();
                //偏移量
                float overX = (manager.getRightDecorationWidth(view) + 1 - dividerWidth) / 2;
                float overY = (manager.getTopDecorationHeight(view) + 1 - dividerHeight) / 2;
                //左侧边框
                if (pos > spanCount - 1) {
                    // Items past the first spanCount positions draw a line in the right gap of the
                    // item before them.
                    int left = (int) (view.getLeft() + params.leftMargin - overX - dividerWidth);
                    int right = left + dividerWidth;
                    int top = (int) (view.getTop() + params.topMargin - overY);
                    // For span 0 the -overY and +overY cancel, leaving the top flush at the outer
                    // edge.
                    if (spanIndex == 0) {
                        top += overY;
                    }
                    int bottom = view.getBottom() + params.bottomMargin;
                    // Spans other than the last reach overY further down toward the next span.
                    if (spanIndex + 1 != spanCount) {
                        bottom += overY;
                    }
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                //顶部边框
                if (spanIndex > 0) {
                    // Spans after the first draw a line in the top gap, which getItemOffsets gives
                    // every horizontal item.
                    int left = view.getLeft() + params.leftMargin;
                    if (pos > spanCount - 1) {
                        // Past the first spanCount positions the segment reaches left across the
                        // gap by 2 * overX + dividerWidth to meet the vertical line.
                        left -= (overX + overX + dividerWidth);
                    }
                    int right = view.getRight() + params.rightMargin;
                    int top = view.getTop();
                    top = (int) (top + params.topMargin - overY - dividerHeight);
                    int bottom = top + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }
    }

    @Override
    void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets depend only on adapter position and span index; the first spanCount positions
        // stand in for the first row or column.
        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) parent.getLayoutManager();

        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
//        spanIndex：一个item可能占据一个或者多个span，该item占具的第一个span的标号。
        int pos = parent.getChildAdapterPosition(view);
        int spanCount = manager.getSpanCount();
        if (manager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
            // Only the first spanCount positions get a top gap; every other item sits below the
            // bottom gap of the item above.
            if (pos < spanCount) { // 上边缘
                outRect.top = dividerHeight;
            }
            // Items in the last span get a closing right gap, and every item gets left and bottom
            // gaps.
            if (params.getSpanIndex() == spanCount - 1) {
                outRect.right = dividerWidth;
            }
            outRect.bottom = dividerHeight;
            outRect.left = dividerWidth;

        } else {
            // Axes swap here: a left gap for the first spanCount positions, a bottom gap for the
            // last span, and right and top gaps for every item.
            if (pos < spanCount) { // 左边缘
                outRect.left = dividerWidth;
            }
            if (params.getSpanIndex() == spanCount - 1) {
                outRect.bottom = dividerHeight;
            }
            outRect.right = dividerWidth;
            outRect.top = dividerHeight;
        }
    }
}
