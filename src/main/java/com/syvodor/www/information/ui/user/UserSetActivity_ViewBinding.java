package com.syvodor.www.information.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.d;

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

    target.rlModifyPwd = d.b(source, R.id.rl_modifyPwd, "field 'rlModifyPwd'", ForegroundRelativeLayout.class);
    target.rlUpgradeVersion = d.b(source, R.id.rl_upgrade_version, "field 'rlUpgradeVersion'", ForegroundRelativeLayout.class);
    target.rlAbout = d.b(source, R.id.rl_about, "field 'rlAbout'", ForegroundRelativeLayout.class);
    target.rlSuggest = d.b(source, R.id.rl_suggest, "field 'rlSuggest'", ForegroundRelativeLayout.class);
    target.rlSplash = d.b(source, R.id.rl_splash, "field 'rlSplash'", ForegroundRelativeLayout.class);
    target.rlCacheClear = d.b(source, R.id.rl_cache_clear, "field 'rlCacheClear'", ForegroundRelativeLayout.class);
    target.version = d.b(source, R.id.version, "field 'version'", TextView.class);
    target.cache = d.b(source, R.id.cache, "field 'cache'", TextView.class);
    target.btnSignOut = d.b(source, R.id.btn_sign_out, "field 'btnSignOut'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
