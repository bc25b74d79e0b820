/*
 * Looks up the six views of the WeChat profile screen by id and assigns them to the activity's
 * fields, and clears those fields in unbind. Every lookup is required, so a layout missing any of
 * these ids fails during construction with a message naming the field.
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

/**
 * the View  Binding.
 */
public class UserWechatActivity_ViewBinding implements Unbinder {
  private UserWechatActivity target;

  @UiThread
  public UserWechatActivity_ViewBinding(UserWechatActivity target) {
    // Binding from the decor view requires the activity's content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserWechatActivity_ViewBinding(UserWechatActivity target, View source) {
    this.target = target;

    target.wechatHead = Utils.findRequiredViewAsType(source, R.id.wechat_head, "field 'wechatHead'", CircleImageView.class);
    target.wechatName = Utils.findRequiredViewAsType(source, R.id.wechat_name, "field 'wechatName'", TextView.class);
    target.wechatNameSub = Utils.findRequiredViewAsType(source, R.id.wechat_name_sub, "field 'wechatNameSub'", TextView.class);
    target.wechatAddress = Utils.findRequiredViewAsType(source, R.id.wechat_address, "field 'wechatAddress'", TextView.class);
    target.wechatSex = Utils.findRequiredViewAsType(source, R.id.wechat_sex, "field 'wechatSex'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserWechatActivity target = this.target;
    // Throws on a second call, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechatHead = null;
    target.wechatName = null;
    target.wechatNameSub = null;
    target.wechatAddress = null;
    target.wechatSex = null;
    target.btnConfirm = null;
  }
}
