/*
 * Spaces and separates the items of a LinearLayoutManager list with single lines. getItemOffsets
 * gives every item a leading gap (top when vertical, top, left and bottom when horizontal) and a
 * trailing gap only after the last adapter item. draw paints a line after each visible child
 * except the last, which lands in the next item's leading gap.
 */
package com.syvodor.www.information.widget.recyclerview.decorator;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearItemDecoration extends BaseItemDecoration {
    public LinearItemDecoration(int dividerWidth, int dividerHeight, int dividerColor) {
        super(dividerWidth, dividerHeight, dividerColor);
    }

    @Override
    public void draw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        // No color or no children leaves nothing to paint; the gaps from getItemOffsets still
        // apply.
        if (divider == null || manager.getChildCount() == 0)
            return;
        int childCount = parent.getChildCount();

        if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Stopping at childCount - 1 skips the last visible child, so no line follows the end
            // of what is shown.
            for (int i = 0; i < childCount - 1; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

                float overY = (manager.getTopDecorationHeight(view) + 1 - dividerHeight) / 2;

                // The line is inset by dividerWidth on both sides; a list 1080 wide with
                // dividerWidth 16 draws from 16 to 1064.
                int left = dividerWidth;

                int right = parent.getWidth() - dividerWidth;

                // The line starts at the child's bottom margin and fills the top gap that
                // getItemOffsets gives the next item.
                int top = view.getBottom() + params.bottomMargin;

                int bottom = top + dividerHeight;

                divider.setBounds(left, top, right, bottom);

                divider.draw(c);
            }
        } else {
            for (int i = 0; i < childCount - 1; i++) {
                View view = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

                // overX centres the line in a wider left decoration: a decoration of 10 with
                // dividerWidth 4 gives (10 + 1 - 4) / 2 = 3 in integer math.
                float overX = (manager.getLeftDecorationWidth(view) + 1 - dividerWidth) / 2;

                // Placed right of the child plus margin and overX, and inset at top and bottom by
                // manager.getTopDecorationHeight(view).
                int left = (int) (view.getRight() + params.rightMargin + overX);

                int right = left + dividerWidth;

                int top = manager.getTopDecorationHeight(view);

                int bottom = parent.getHeight()-manager.getTopDecorationHeight(view);

                divider.setBounds(left, top, right, bottom);

                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any manager that is not a LinearLayoutManager fails this cast; GridLayoutManager extends
        // it and passes.
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        if (manager.getOrientation() == LinearLayoutManager.VERTICAL) {
            // Every item gets a top gap. The item at position manager.getItemCount() - 1 also gets a bottom
            // gap, which closes the list.
            if (parent.getChildAdapterPosition(view) == manager.getItemCount() - 1) { // 如果是最后一个，则设置底部间隙
                outRect.bottom = dividerHeight;
            }
            outRect.top = dividerHeight;
        } else {
            if (parent.getChildAdapterPosition(view) == manager.getItemCount()-1) { // 如果是最后一个，则设置右侧间隙
                outRect.right = dividerWidth;
            }
            // In horizontal mode every item gets top, left and bottom gaps. Only manager.getItemCount() - 1
            // gets the right gap.
            outRect.top = dividerHeight;
            outRect.left = dividerWidth;
            outRect.bottom = dividerHeight;
        }
    }
}
