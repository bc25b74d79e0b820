/*
 * Looks up the four views ImagePickerActivity uses by layout id and assigns them to its fields.
 * unbind releases them and can be called only once.
 */
package com.syvodor.www.information.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;

public class ImagePickerActivity_ViewBinding implements Unbinder {
    private ImagePickerActivity target;

    @UiThread
    public ImagePickerActivity_ViewBinding(ImagePickerActivity target) {
        // With no root view given, the decor view of the activity's window is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImagePickerActivity_ViewBinding(ImagePickerActivity target, View source) {
        this.target = target;

        // The layout must contain every listed id with a matching view type, or the lookup throws
        // with the quoted field name in its message. mPopupAnchorView is the footer layout that
        // the folder popup drops down from.
        target.mBtnCategory = Utils.findRequiredViewAsType(source, R.id.btn_category, "field 'mBtnCategory'", Button.class);
        target.mPopupAnchorView = Utils.findRequiredViewAsType(source, R.id.rl_footer, "field 'mPopupAnchorView'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvImageCount = Utils.findRequiredViewAsType(source, R.id.tv_image_count, "field 'mTvImageCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePickerActivity target = this.target;
        // A repeated unbind throws here. The target reference is cleared before the fields are
        // nulled, so the binding no longer holds the activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnCategory = null;
        target.mPopupAnchorView = null;
        target.mRecyclerView = null;
        target.mTvImageCount = null;
    }
}
