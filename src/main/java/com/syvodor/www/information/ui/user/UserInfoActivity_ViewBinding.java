/*
 * Binds each view field of a UserInfoActivity to its view by resource id and clears the fields
 * again on unbind. Every lookup throws when the id is missing or the view has another type, and
 * the message names the field. unbind nulls the fields once and throws if it is called again.
 */
package com.syvodor.www.information.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;
import com.syvodor.www.information.widget.CircleImageView;
import com.syvodor.www.information.widget.ForegroundsLinearLayout;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // Searches the window's decor view, so views anywhere in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    target.imgHead = Utils.findRequiredViewAsType(source, R.id.imgHead, "field 'imgHead'", CircleImageView.class);
    target.nickname1 = Utils.findRequiredViewAsType(source, R.id.nickname1, "field 'nickname1'", TextView.class);
    target.nickname2 = Utils.findRequiredViewAsType(source, R.id.nickname2, "field 'nickname2'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.btnNickname = Utils.findRequiredViewAsType(source, R.id.btn_nickname, "field 'btnNickname'", ForegroundsLinearLayout.class);
    target.btnAddress = Utils.findRequiredViewAsType(source, R.id.btn_address, "field 'btnAddress'", ForegroundsLinearLayout.class);
    target.bindWechat = Utils.findRequiredViewAsType(source, R.id.bindWechat, "field 'bindWechat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    // target is set to null right after this check, so a second unbind throws here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHead = null;
    target.nickname1 = null;
    target.nickname2 = null;
    target.phone = null;
    target.address = null;
    target.btnNickname = null;
    target.btnAddress = null;
    target.bindWechat = null;
  }
}
