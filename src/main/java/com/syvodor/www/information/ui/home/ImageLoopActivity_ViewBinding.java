/*
 * Connects ImageLoopActivity's viewPager and num fields to the views found by id under a root
 * view, and clears them on unbind. The one-argument constructor uses the activity window's decor
 * view as that root.
 */
package com.syvodor.www.information.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;

public class ImageLoopActivity_ViewBinding implements Unbinder {
    private ImageLoopActivity target;

    @UiThread
    public ImageLoopActivity_ViewBinding(ImageLoopActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ImageLoopActivity_ViewBinding(ImageLoopActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type, so
        // the layout must contain both views.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageLoopActivity target = this.target;
        // unbind works only once: the target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.num = null;
    }
}
