/*
 * Connects the three TextViews of AboutUsActivity to their layout ids, and unbind clears them
 * again.
 */
package com.syvodor.www.information.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;

/**
 * 关于我们
 */
public class AboutUsActivity_ViewBinding implements Unbinder {
    private AboutUsActivity target;

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity target) {
        // Without an explicit root, views are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity target, View source) {
        this.target = target;

        // A missing view or one of the wrong type makes the lookup throw. The quoted field name is
        // used in that error message.
        target.version = Utils.findRequiredViewAsType(source, R.id.tv_about_version, "field 'version'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.tv_about_phone, "field 'phone'", TextView.class);
        target.agreement = Utils.findRequiredViewAsType(source, R.id.about_agreement, "field 'agreement'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutUsActivity target = this.target;
        // A second unbind call fails here, because the target is cleared before the fields are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.version = null;
        target.phone = null;
        target.agreement = null;
    }
}
