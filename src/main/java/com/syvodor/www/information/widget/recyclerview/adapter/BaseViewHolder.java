package com.syvodor.www.information.widget.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The holder every row of a BaseRecyclerViewAdapter uses; row types subclass it to keep their
 * views.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Header and footer rows use this class directly, wrapping the given view.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
