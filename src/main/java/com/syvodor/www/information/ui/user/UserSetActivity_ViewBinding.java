/*
 * Binds UserSetActivity's nine view fields to the views with matching ids and clears them again on
 * unbind. The one-argument constructor looks the views up in the activity's window decor view; the
 * two-argument one takes any root view. Each lookup is required, so a missing id or a wrong view
 * type fails while the binding is built.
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
import com.syvodor.www.information.widget.ForegroundRelativeLayout;

public class UserSetActivity_ViewBinding implements Unbinder {
  private UserSetActivity target;

  @UiThread
  public UserSetActivity_ViewBinding(UserSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSetActivity_ViewBinding(UserSetActivity target, View source) {
    this.target = target;

    // Each description names the field, so a failed lookup reports which binding broke.
    target.rlModifyPwd = Utils.findRequiredViewAsType(source, R.id.rl_modifyPwd, "field 'rlModifyPwd'", ForegroundRelativeLayout.class);
    target.rlUpgradeVersion = Utils.findRequiredViewAsType(source, R.id.rl_upgrade_version, "field 'rlUpgradeVersion'", ForegroundRelativeLayout.class);
    target.rlAbout = Utils.findRequiredViewAsType(source, R.id.rl_about, "field 'rlAbout'", ForegroundRelativeLayout.class);
    target.rlSuggest = Utils.findRequiredViewAsType(source, R.id.rl_suggest, "field 'rlSuggest'", ForegroundRelativeLayout.class);
    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", ForegroundRelativeLayout.class);
    target.rlCacheClear = Utils.findRequiredViewAsType(source, R.id.rl_cache_clear, "field 'rlCacheClear'", ForegroundRelativeLayout.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.cache = Utils.findRequiredViewAsType(source, R.id.cache, "field 'cache'", TextView.class);
    target.btnSignOut = Utils.findRequiredViewAsType(source, R.id.btn_sign_out, "field 'btnSignOut'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSetActivity target = this.target;
    // Unbinding a second time throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any repeated call hits the check above.
    this.target = null;

    target.rlModifyPwd = null;
    target.rlUpgradeVersion = null;
    target.rlAbout = null;
    target.rlSuggest = null;
    target.rlSplash = null;
    target.rlCacheClear = null;
    target.version = null;
    target.cache = null;
    target.btnSignOut = null;
  }
}
