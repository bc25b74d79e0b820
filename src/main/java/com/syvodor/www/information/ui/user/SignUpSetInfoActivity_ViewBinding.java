/*
 * Binds the views marked with @BindView in SignUpSetInfoActivity. The constructor finds each view
 * by id in a source view and assigns it to the activity's field, failing if a view is missing or
 * has the wrong type. unbind sets those fields back to null and can run only once.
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
import com.syvodor.www.information.widget.CircleImageView;
import com.syvodor.www.information.widget.FLHEditText;

public class SignUpSetInfoActivity_ViewBinding implements Unbinder {
  private SignUpSetInfoActivity target;

  @UiThread
  public SignUpSetInfoActivity_ViewBinding(SignUpSetInfoActivity target) {
    // Defaults the source to the window's decor view, so ids anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignUpSetInfoActivity_ViewBinding(SignUpSetInfoActivity target, View source) {
    this.target = target;

    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", CircleImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", FLHEditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", FLHEditText.class);
    target.confirmPwd = Utils.findRequiredViewAsType(source, R.id.confirmPwd, "field 'confirmPwd'", FLHEditText.class);
    target.nicknamePrompt = Utils.findRequiredViewAsType(source, R.id.nicknamePrompt, "field 'nicknamePrompt'", TextView.class);
    target.signUp = Utils.findRequiredViewAsType(source, R.id.signUp, "field 'signUp'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignUpSetInfoActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImage = null;
    target.nickname = null;
    target.pwd = null;
    target.confirmPwd = null;
    target.nicknamePrompt = null;
    target.signUp = null;
  }
}
