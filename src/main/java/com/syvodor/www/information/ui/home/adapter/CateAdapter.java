/*
 * RecyclerView adapter for a category list that supports drag reordering, swipe dismissal and a
 * delete mode that shows a delete button on each row. The first item is fixed: it cannot be moved,
 * and its delete button is never shown. A selected category is shown by selecting its text view.
 */
package com.syvodor.www.information.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.Category;
import com.syvodor.www.information.widget.recyclerview.ItemTouchCallback;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseRecyclerViewAdapter;
import com.syvodor.www.information.widget.recyclerview.adapter.BaseViewHolder;

import java.util.Collections;
import java.util.List;

public class CateAdapter extends BaseRecyclerViewAdapter<Category, BaseViewHolder> implements ItemTouchCallback.TouchListener {

    private boolean deleteMode;

    public CateAdapter(Context context, List<Category> list) {
        super(context, list);
    }

    @Override
    public void onItemMove(int from, int to) {

        //第一个元素为无法拖动的元素
        if (from == 0 || to == 0) return;

        // Adjacent swaps shift the dragged item one step at a time. For example, from=2 and to=5
        // swaps (2,3), (3,4) and (4,5), so the item ends at 5 and the items in between each move
        // up one place.
        if (from < to) {

            for (int i = from; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }

        } else {

            for (int i = from; i > to; i--) {

                Collections.swap(list, i, i - 1);

            }

        }

        notifyItemMoved(from, to);

    }

    @Override
    public void onItemDismiss(int position) {

        // Unlike removeItem, this only notifies the removal and does not rebind the rows that
        // follow.
        list.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_cate, parent, false));

    }

    @Override
    protected void bindItem(BaseViewHolder holder, Category data, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.cateText.setText(data.getName());
        // The position is read when the button is clicked rather than from the bind position,
        // because earlier removals may have shifted this row.
        viewHolder.deleteButton.setOnClickListener(v -> removeItem(viewHolder.getAdapterPosition()));

        if (data.isSelected()) {
            viewHolder.cateText.setSelected(true);
        } else {
            viewHolder.cateText.setSelected(false);
        }

        //第一个元素不可删除
        if (position == 0) {
            // Returning early skips the delete-mode check, so the first row keeps its button
            // hidden in either mode.
            viewHolder.deleteButton.setVisibility(View.GONE);
            return;
        }

        if (deleteMode) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }

    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Every row is rebound so that all delete buttons follow the new mode.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        //刷新删除位置之后的条目
        if (position != list.size()) {
            notifyItemRangeChanged(position, list.size() - position);
        }
    }

    public void addItem(int position, Category category) {
        // position must be in 0..size, or List.add throws.
        list.add(position, category);
        notifyItemInserted(position);
    }


    public class ViewHolder extends BaseViewHolder {

        TextView cateText;
        ImageView deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            cateText = (TextView) itemView.findViewById(R.id.cate);
            deleteButton = (ImageView) itemView.findViewById(R.id.del);
        }

    }

}
