package com.syvodor.www.information.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.LocalMediaFolder;
import com.syvodor.www.information.ui.user.adapter.ImageFolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Album chooser of the image picker: a list of albums shown against the picker's footer. A tap
 * on an album reaches the listener with the row view, whose tag is the album.
 */
public class FolderPopupWindow extends PopupWindow {
    private final ImageFolderAdapter adapter = new ImageFolderAdapter();

    public FolderPopupWindow(Context context) {
        // Three fifths of the screen height, e.g. 1152 px of 1920; true makes the window
        // focusable, so back closes it.
        super(LayoutInflater.from(context).inflate(R.layout.window_image_folder, null),
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels * 3 / 5, true);
        // A background lets outside touches and back dismiss the window on older platform
        // versions.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        RecyclerView list = (RecyclerView) getContentView().findViewById(R.id.folder_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Starts with an empty list so the adapter has one before setFolders.
        adapter.setFolders(new ArrayList<>());
        list.setAdapter(adapter);
    }

    public void setFolders(List<LocalMediaFolder> folders) {
        adapter.setFolders(folders);
    }

    public void setOnItemClickListener(ImageFolderAdapter.OnFolderItemClickListener listener) {
        adapter.setOnFolderClickListener(listener);
    }
}
