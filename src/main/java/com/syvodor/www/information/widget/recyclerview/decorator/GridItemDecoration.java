/*
 * Spaces and paints dividers for a RecyclerView laid out by a GridLayoutManager, in either
 * orientation. getItemOffsets gives each item a left gap of dividerWidth and a top gap of
 * dividerHeight, plus a closing gap on the grid's outer edge, and draw paints lines into those
 * gaps. Both methods find the last row or column from getItemCount and getSpanCount alone,
 * treating each item as one span. Any other layout manager fails the cast at the start of each
 * method.
 */
package com.syvodor.www.information.widget.recyclerview.decorator;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends BaseItemDecoration {

    public GridItemDecoration(int dividerWidth, int dividerHeight, int dividerColor) {
        super(dividerWidth, dividerHeight, dividerColor);
    }

    @Override
    public void draw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        // With no divider (color 0) or no attached children there is nothing to paint; the offsets
        // from getItemOffsets still apply.
        if (divider == null || manager.getChildCount() == 0)
            return;
        //现在条目的总数
        int count = manager.getItemCount();
        //最后一行还需要显示的条目数
        int remain = count % manager.getSpanCount();

        int childCount = parent.getChildCount();

        /**分割线绘制规则*/
        if (manager.getOrientation() == GridLayoutManager.VERTICAL) {
            //竖向
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                //当前Item的位置
                int pos = parent.getChildAdapterPosition(view);
                //偏移量
                float overX = (manager.getLeftDecorationWidth(view) + 1 - dividerWidth) / 2;
                float overY = (manager.getTopDecorationHeight(view) + 1 - dividerHeight) / 2;
                //最后一行（现行的最后一行，或移动后的最后一行）影响是否绘制下面或者上面的边框（根据设置的间隙大小有所区别：开始或结束）
                boolean last = false;
                // `last` marks the final row. Example with manager.getSpanCount() 5: count 10 gives pos 5..9,
                // and count 8 (remain 3) gives pos 5..7.
                if (remain == 0) {
                    last = pos > count - manager.getSpanCount() - 1;
                } else {
                    last = pos > count - remain - 1;
                }
                //每行第一个条目：绘制整行下方的分割线
                if (pos % manager.getSpanCount() == 0 && !last) {
                    // The row line is inset by manager.getLeftDecorationWidth(view) on both sides.
                    int left = manager.getLeftDecorationWidth(view);
                    // Only the first item of each non-final row draws this line, so each row line
                    // is painted once. It sits overY below the child's bottom margin, inside the
                    // next row's top gap.
                    int right = parent.getWidth() - manager.getLeftDecorationWidth(view);
                    int top = (int) (view.getBottom() + params.bottomMargin + overY);
                    int bottom = top + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                //最后一列右侧不添加间隙
                boolean verticalNeedDl = count >= manager.getSpanCount() && (pos + 1) % manager.getSpanCount() != 0;
                boolean horizontalNeedDl = count < manager.getSpanCount() && (pos + 1) != count;
                if (verticalNeedDl || horizontalNeedDl) {
                    int left, top, right, bottom;
                    left = (int) (view.getRight() + params.rightMargin + overX);
                    right = left + dividerWidth;
                    top = view.getTop() + params.topMargin;
                    // Rows after the first extend up by overY so this line meets the row line
                    // above.
                    if (pos > manager.getSpanCount() - 1) {
                        top -= overY;
                    }
                    bottom = view.getBottom() + params.bottomMargin;
                    // Non-final rows extend down across the gap below, by dividerHeight + overY,
                    // so the vertical and horizontal lines join.
                    if (!last) {
                        bottom += (dividerHeight + overY);
                    }
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }

            }
        } else {
            //横向
            for (int i = 0; i < childCount; i++) {
                // In horizontal grids spans run down a column, so positions group by column and
                // the roles of width and height swap.
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                //当前Item的位置
                int pos = parent.getChildAdapterPosition(view);

                //偏移量
                float overX = (manager.getLeftDecorationWidth(view) + 1 - dividerWidth) / 2;
                float overY = (manager.getTopDecorationHeight(view) + 1 - dividerHeight) / 2;

                //最后一列（现行的最后一列，或移动后的最后一列）影响是否绘制下面或者上面的边框（根据设置的间隙大小有所区别：开始或结束）
                boolean last = false;
                if (remain == 0) {
                    last = pos > count - manager.getSpanCount() - 1;
                } else {
                    last = pos > count - remain - 1;
                }
                //每列第一个条目：绘制整列右侧的分割线
                if (pos % manager.getSpanCount() == 0 && !last) {
                    // Drawn once per column by its first item: the line runs the grid height,
                    // inset by the top decoration at both ends, to the right of the column.
                    int left = (int) (view.getRight() + params.rightMargin + overX);
                    int right = left + dividerWidth;

                    int top = manager.getTopDecorationHeight(view);
                    int bottom = parent.getHeight() - manager.getTopDecorationHeight(view);
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }

                //最后一行下方不添加间隙
                boolean verticalNeedDl = count >= manager.getSpanCount() && (pos + 1) % manager.getSpanCount() != 0;
                boolean horizontalNeedDl = count < manager.getSpanCount() && (pos + 1) != count;
                if (verticalNeedDl || horizontalNeedDl) {
                    int left, top, right, bottom;
                    left = view.getLeft() + params.leftMargin;
                    // Items past the first column extend left by overX, and items outside the last
                    // column extend right across the gap by dividerWidth + overX.
                    if (pos > manager.getSpanCount() - 1) {
                        left -= overX;
                    }
                    right = view.getRight() + params.rightMargin;
                    if (!last) {
                        right += (dividerWidth + overX);
                    }
                    bottom = view.getBottom();
                    // The line sits overY below the child's bottom margin, in the top gap of the
                    // item below.
                    top = (int) (bottom + params.bottomMargin + overY);
                    bottom = top + dividerHeight;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Fills outRect from the item's adapter position, not from what is on screen, so the last
        // row or column is judged against the whole data set.
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int count = manager.getItemCount();
        int remain = count % manager.getSpanCount();
        int pos = parent.getChildAdapterPosition(view);
        if (manager.getOrientation() == GridLayoutManager.VERTICAL) {
            boolean last = false;
            if (remain == 0) {
                last = pos > count - manager.getSpanCount() - 1;
            } else {
                last = pos > count - remain - 1;
            }
            //最后一列设置右侧间隙
            if ((pos + 1) % manager.getSpanCount() == 0) {
                // This right gap closes the outer edge; with 3 spans, positions 2, 5 and 8 get it.
                outRect.right = dividerWidth;
            }
            //开始设置顶部间隙
            outRect.top = dividerHeight;
            // Every item gets top and left gaps, and the inner left gaps serve as the space
            // between columns; this branch sets no bottom gap.
            outRect.left=dividerWidth;
        } else {
            boolean last = false;
            if (remain == 0) {
                last = pos > count - manager.getSpanCount() - 1;
            } else {
                last = pos > count - remain - 1;
            }
            //最后一列设置右侧间隙
            if (last) {
                // Items in the final column take the right gap. Example: 8 items over 3 spans put
                // positions 6 and 7 there.
                outRect.right = dividerWidth;
            } else if(remain != 0 && (pos > count - remain - 1)){
                outRect.right = dividerWidth;
            }
            //每列最后一个设置底部间隙
            if ((pos + 1) % manager.getSpanCount() == 0) {
                // The last item of each column, where pos + 1 is a multiple of the span count,
                // gets the bottom gap.
                outRect.bottom = dividerHeight;
            }
            //开始设置顶部间隙
            outRect.top = dividerHeight;
            // As in vertical mode, every item shares the top and left gaps.
            outRect.left=dividerWidth;
        }
    }
}
