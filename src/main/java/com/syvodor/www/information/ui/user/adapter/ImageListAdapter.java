/*
 * Fills an album grid with local pictures, optionally preceded by one camera cell. getItemViewType
 * decides which kind of cell a position is, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder wires it up, so all three must agree on the camera offset. Clicks go to the
 * OnAlbumActionListener: the camera cell calls onCameraClick, and a picture cell calls onItemClick
 * with its adapter position.
 */
package com.syvodor.www.information.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.LocalMedia;
import com.syvodor.www.information.ui.user.ImagePickerActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_ITEM = 2;
    private boolean showCamera = true;
    private boolean showPreview = true;
    private int maxSelectCount;

    /**
     * Overwritten by the constructor. In album-pick mode every media cell hides its check mark;
     * other modes leave it as the layout sets it.
     */
    private int mode = ImagePickerActivity.MODE_ALBUM_PICK;

    private OnAlbumActionListener listener;

    private List<LocalMedia> medias = new ArrayList<>();
    private Context context;


    /**
     * The flags are fixed here. getItemViewType and getItemCount read showCamera on every call, so
     * the medias list and the camera offset stay in step.
     */
    public ImageListAdapter(Context context,int maxSelectCount,int mode,boolean showCamera,boolean showPreview) {
        this.mode = mode;
        this.context = context;
        this.maxSelectCount = maxSelectCount;
        this.showCamera = showCamera;
        this.showPreview = showPreview;
    }

    public void setMedias(List<LocalMedia> medias) {
        // Replaces the list and rebinds every cell, since the count and each position may change.
        this.medias = medias;
        notifyDataSetChanged();
    }

    /**
     * The number of pictures, without the camera cell.
     */
    public int getMediaCount() {
        return medias.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With the camera shown, position 0 is the camera and every other position is a picture.
        // Without it, all positions are pictures.
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_ITEM;
    }

    class CameraViewHolder extends RecyclerView.ViewHolder{
        View cameraView;

        public CameraViewHolder(View itemView) {
            super(itemView);
            cameraView = itemView;
        }
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        View mediaView;
        ImageView picture;
        ImageView check;

        public MediaViewHolder(View view) {
            super(view);
            mediaView = view;
            picture = (ImageView) view.findViewById(R.id.picture);
            check = (ImageView) view.findViewById(R.id.check);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA){
            final CameraViewHolder cameraHolder = (CameraViewHolder) holder;
            cameraHolder.cameraView.setOnClickListener(view -> {
                if (listener != null) listener.onCameraClick();
            });
        }else {
            final MediaViewHolder mediaHolder = (MediaViewHolder)holder;
            // the camera cell takes the first position when shown
            final LocalMedia media = medias.get(showCamera ? position - 1 : position);
            mediaHolder.mediaView.setTag(media);

            // Each picture loads from its file path. The same fallback drawable is shown while
            // loading and on error, and the image is only scaled down to the margin70 size.
            Picasso.with(context).load(new File(media.getPath())).error(R.drawable.settings_photo_default_error).
                    placeholder(R.drawable.settings_photo_default_error).resizeDimen(R.dimen.margin70,R.dimen.margin70).onlyScaleDown().into(mediaHolder.picture);

            if (mode == ImagePickerActivity.MODE_ALBUM_PICK){
                mediaHolder.check.setVisibility(View.GONE);
            }

            ((MediaViewHolder) holder).mediaView.setOnClickListener(view -> {
                // The listener gets the adapter position, so with the camera shown the media index
                // is that position minus one.
                if (listener != null) listener.onItemClick(view, position);
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 pictures with the camera shown give 6 cells.
        return showCamera ? medias.size() + 1 : medias.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType, so the camera layout is used only for position 0
        // and only when showCamera is set.
        if (viewType == TYPE_CAMERA) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recyclerview_album_camera, parent, false);
            holder = new CameraViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recyclerview_album_list, parent, false);
            holder = new MediaViewHolder(view);
        }
        return holder;
    }

    public void setOnAlbumListener(OnAlbumActionListener listener) {
        this.listener = listener;
    }

    public interface OnAlbumActionListener {
        void onItemClick(View view, int position);

        void onCameraClick();

        void onMediasChanged(List<LocalMedia> medias);
    }

}
