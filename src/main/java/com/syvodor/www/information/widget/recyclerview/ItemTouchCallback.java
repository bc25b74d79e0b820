package com.syvodor.www.information.widget.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-to-reorder and swipe-to-remove for a list adapter: a grid drags in every direction and
 * is not swiped; a list drags up and down and is swiped sideways. The adapter moves and removes
 * its items through TouchListener; the drag listener hears when a drag ends.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    public interface TouchListener {
        void onItemMove(int from, int to);

        void onItemDismiss(int position);
    }

    public interface OnDragListener {
        void onDragFinished();
    }

    private final TouchListener touchListener;
    private OnDragListener onDragListener;

    public ItemTouchCallback(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public ItemTouchCallback setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
        return this;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A grid drags in four directions with no swipe; any other layout drags vertically and
        // swipes toward start or end, which flip in right-to-left layouts.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        touchListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // true tells the helper the move was made; the listener must move the item and notify the
        // adapter.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        touchListener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs when any drag or swipe ends, so onDragFinished also follows a swipe or a
        // release without movement.
        if (onDragListener != null) {
            onDragListener.onDragFinished();
        }
    }
}
