/*
 * Binds UserSetPwdActivity's six view fields, including the three FLHEditText inputs, to the views
 * with matching ids, and nulls them on unbind. Lookups go through the window decor view unless a
 * root view is passed. Each lookup is required, so a missing id or a mismatched type fails when
 * the binding is built.
 */
package com.syvodor.www.information.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;
import com.syvodor.www.information.widget.FLHEditText;

public class UserSetPwdActivity_ViewBinding implements Unbinder {
  private UserSetPwdActivity target;

  @UiThread
  public UserSetPwdActivity_ViewBinding(UserSetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSetPwdActivity_ViewBinding(UserSetPwdActivity target, View source) {
    this.target = target;

    // These ids must exist in whatever layout the activity inflates, and code, pwd and confirmPwd
    // must be FLHEditText instances.
    target.hintCodeSend = Utils.findRequiredViewAsType(source, R.id.hint_code_send, "field 'hintCodeSend'", TextView.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", FLHEditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", FLHEditText.class);
    target.confirmPwd = Utils.findRequiredViewAsType(source, R.id.confirmPwd, "field 'confirmPwd'", FLHEditText.class);
    target.hintSetPwd = Utils.findRequiredViewAsType(source, R.id.hint_set_pwd, "field 'hintSetPwd'", TextView.class);
    target.signIn = Utils.findRequiredViewAsType(source, R.id.signIn, "field 'signIn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSetPwdActivity target = this.target;
    // Unbinding a second time throws IllegalStateException instead of succeeding silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintCodeSend = null;
    target.code = null;
    target.pwd = null;
    target.confirmPwd = null;
    target.hintSetPwd = null;
    target.signIn = null;
  }
}
