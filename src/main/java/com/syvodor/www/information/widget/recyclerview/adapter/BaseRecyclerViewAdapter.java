/*
 * Lays out adapter positions as headers first, then the data list, then footers, and gives each
 * header and footer its own negative view type so RecyclerView never reuses one in another's slot.
 * getItemViewType encodes the slot, onCreateViewHolder decodes it back to the stored view, and
 * onBindViewHolder turns the adapter position into a data index before calling the subclass.
 * Header and footer views are built once by the caller and shown as they are.
 */
package com.syvodor.www.information.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with header views above and footer views below the data rows. Subclasses
 * create and bind the data rows; every position they see (bindItem, getItemType, the click
 * listener) is an index into the data list, not into the adapter.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Header i gets type -1000 - i and footer j gets -2000 - j, so up to 1000 headers decode
     * correctly. A subclass's getItemType must return values above -1000, or its rows are taken
     * for headers or footers.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> list;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View itemView, Object data);
    }

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(VH holder, T item, int position);

    /** View type of the data row at position; 0 unless a subclass has several row kinds. */
    protected int getItemType(int position) {
        return 0;
    }

    public List<T> getData() {
        return list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    @Override
    public int getItemCount() {
        // list must be non-null here. For example, 2 headers, 3 items and 1 footer give 6
        // positions.
        return headers.size() + list.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // With 2 headers, 3 items and 1 footer, positions 0 and 1 give -1000 and -1001,
            // positions 2 to 4 become data indexes 0 to 2, and position 5 gives -2000 - (3 - 3) =
            // -2000.
            return TYPE_HEADER - position;
        }
        position -= headers.size();
        if (position >= list.size()) {
            return TYPE_FOOTER - (position - list.size());
        }
        return getItemType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            // Type -1001 maps back to headers.get(1). The same View instance is handed to the
            // holder each time.
            return new BaseViewHolder(fullWidth(headers.get(TYPE_HEADER - viewType)));
        }
        if (viewType <= TYPE_FOOTER) {
            return new BaseViewHolder(fullWidth(footers.get(TYPE_FOOTER - viewType)));
        }
        return createItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int adapterPosition) {
        final int position = adapterPosition - headers.size();
        // Header and footer positions fall outside 0..size-1, so they are left as built, with no
        // click listener and no subclass binding.
        if (position < 0 || position >= list.size()) {
            return;
        }
        final T item = list.get(position);
        // The listener is replaced on every bind, so a recycled row reports the data position and
        // item it was last bound to.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, v, item);
            }
        });
        bindItem((VH) holder, item, position);
    }

    /** Header and footer views inflated without a parent get the list's full width. */
    private static View fullWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
