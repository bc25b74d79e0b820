/*
 * Binds UserSetPwdSuccessActivity's countDown label to its view id, looking it up in the window
 * decor view unless a root view is given, and nulls it on unbind. The lookup is required, and
 * unbinding twice throws IllegalStateException.
 */
package com.syvodor.www.information.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;

public class UserSetPwdSuccessActivity_ViewBinding implements Unbinder {
  private UserSetPwdSuccessActivity target;

  @UiThread
  public UserSetPwdSuccessActivity_ViewBinding(UserSetPwdSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSetPwdSuccessActivity_ViewBinding(UserSetPwdSuccessActivity target, View source) {
    this.target = target;

    // Fails at once if the layout has no TextView with this id.
    target.countDown = Utils.findRequiredViewAsType(source, R.id.countDown, "field 'countDown'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSetPwdSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countDown = null;
  }
}
