/*
 * Looks up the back and bind TextViews by id in a view tree, assigns them to
 * UserBindWechatActivity's fields, and clears those fields on unbind.
 */
package com.syvodor.www.information.ui.user;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;

public class UserBindWechatActivity_ViewBinding implements Unbinder {
  private UserBindWechatActivity target;

  @UiThread
  public UserBindWechatActivity_ViewBinding(UserBindWechatActivity target) {
    // Uses the window's decor view as the source, so the lookups search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserBindWechatActivity_ViewBinding(UserBindWechatActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name appears in
    // the failure message.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", TextView.class);
    target.btnBind = Utils.findRequiredViewAsType(source, R.id.btn_bind, "field 'btnBind'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UserBindWechatActivity target = this.target;
    // Since target is cleared on the first unbind, a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnBind = null;
  }
}
