/*
 * Lists local media folders, each with a cover from its first image, its name and a picture count,
 * and marks the selected folder with a radio indicator. A tap moves the selection to that row,
 * rebinds every row so only one indicator shows, then reports the position to the listener. The
 * folder list starts unset, so setFolders must run before the RecyclerView asks for a count.
 */
package com.syvodor.www.information.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.LocalMediaFolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ImageFolderAdapter extends RecyclerView.Adapter {

    private OnFolderItemClickListener listener;
    private List<LocalMediaFolder> folders;
    private Context context;

    /**
     * Starts at 0, so the first folder is marked until another one is tapped.
     */
    private int selectedIndex;


    public void setFolders(List<LocalMediaFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        RadioButton indicator;
        TextView name;
        TextView path;
        TextView size;

        public FolderViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_folder);
            indicator = (RadioButton) view.findViewById(R.id.rb_indicator);
            name = (TextView) view.findViewById(R.id.tv_name);
            path = (TextView) view.findViewById(R.id.tv_path);
            size = (TextView) view.findViewById(R.id.tv_size);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FolderViewHolder)holder,position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public FolderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // bindViewHolder uses this context for Picasso and for string lookup. RecyclerView creates
        // a holder before binding it, so the context is set in time.
        this.context = parent.getContext();
        return new FolderViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_recyclerview_album_folder, parent, false));
    }

    public void bindViewHolder(FolderViewHolder holder, int position) {
        final LocalMediaFolder folder = folders.get(position);
        holder.itemView.setTag(folder);
        // The cover is decoded from the folder's first image file and only ever scaled down to fit
        // the margin70 size, with a fallback drawable if loading fails.
        Picasso.with(context).load(new File(folder.getFirstImagePath())).error(R.drawable.settings_photo_default_error).
                resizeDimen(R.dimen.margin70,R.dimen.margin70).onlyScaleDown().into(holder.cover);
        holder.name.setText(folder.getName());
        // The count is formatted into the image_unit string resource.
        holder.size.setText(context.getString(R.string.image_unit,folder.getCount()));

        // The indicator is set on every bind, so a recycled row never keeps a stale mark.
        holder.indicator.setVisibility(this.selectedIndex == position ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener((view) -> {
            if (listener != null) {
                // The selection changes only when a listener is set, and position is the one
                // captured at bind time.
                selectedIndex = position;
                notifyDataSetChanged();
                listener.onItemClick(view, position);
            }
        });
    }

    public void setOnFolderClickListener(OnFolderItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnFolderItemClickListener {
        void onItemClick(View view, int position);
    }

}
