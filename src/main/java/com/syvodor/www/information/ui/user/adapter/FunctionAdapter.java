/*
 * Shows a list of UserFunction entries as icon-and-title cells. As an
 * ItemTouchCallback.TouchListener it also reorders or removes entries in that same list when the
 * user drags or swipes. onCreateViewHolder and onBindViewHolder hand off to inflateViewHolder and
 * bindViewHolder, which work on the typed ViewHolder. The list is the caller's own object, so
 * moves and removals made here are seen by whoever passed it in.
 */
package com.syvodor.www.information.ui.user.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.UserFunction;
import com.syvodor.www.information.widget.recyclerview.ItemTouchCallback;

import java.util.Collections;
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter implements ItemTouchCallback.TouchListener {

    private List<UserFunction> functions;

    public FunctionAdapter(List<UserFunction> functions) {
        this.functions = functions;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recyclerview_user_function, parent, false);
        return new ViewHolder(view);
    }

@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        UserFunction function = functions.get(position);
        holder.icon.setImageResource(function.getIcon());
        holder.title.setText(function.getName());

        // only the invite-friends entry shows the friend red dot
        if (function.getIcon() == R.drawable.ic_user_invite_friends){
            // Each branch sets the dot explicitly, because a recycled holder may still show it
            // from an earlier row.
            if (functions.get(position).getFriendNum() > 0){
                holder.redDot.setVisibility(View.VISIBLE);
            }else {
                holder.redDot.setVisibility(View.GONE);
            }
        } else {
            holder.redDot.setVisibility(View.GONE);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        //move item to new position.
        if (fromPosition < toPosition) {
            // Adjacent swaps shift the items in between by one. Moving 1 to 4 swaps (1,2), (2,3),
            // (3,4), so the item lands at 4 and the items that were at 2..4 move up to 1..3. This
            // matches the single move that notifyItemMoved reports.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(functions, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                // Same walk downwards: moving 4 to 1 swaps (4,3), (3,2), (2,1).
                Collections.swap(functions, i, i - 1);
            }
        }
        // notify change.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The entry leaves the list before notifyItemRemoved, so the count the view reads afterwards
     * already excludes it.
     */
    @Override
    public void onItemDismiss(int position) {
        // remove item from data-set.
        functions.remove(position);
        //notify change.
        notifyItemRemoved(position);
    }

    public void setFunctions(List<UserFunction> functions) {
        this.functions = functions;
        // A full refresh is used because the new list may differ in size and order.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;
        private ImageView redDot;

        public ViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.tv_function);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_function);
            this.redDot = (ImageView) itemView.findViewById(R.id.redPoint);
        }
    }
}
