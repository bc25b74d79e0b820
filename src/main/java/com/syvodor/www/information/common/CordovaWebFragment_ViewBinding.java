/*
 * Assigns each bound view of CordovaWebFragment by looking up its id in the inflated layout and
 * casting it to the field's type, and clears all of them again on unbind.
 */
package com.syvodor.www.information.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;

public class CordovaWebFragment_ViewBinding implements Unbinder {
  private CordovaWebFragment target;

  @UiThread
  public CordovaWebFragment_ViewBinding(CordovaWebFragment target, View source) {
    this.target = target;

    target.webContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'webContainer'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.web_progressbar, "field 'progressBar'", ProgressBar.class);
    target.webEmpty = Utils.findRequiredView(source, R.id.web_empty, "field 'webEmpty'");
    target.clickRefresh = Utils.findRequiredViewAsType(source, R.id.click_refresh, "field 'clickRefresh'", Button.class);
    target.rlLoading = Utils.findRequiredView(source, R.id.rl_loading, "field 'rlLoading'");
    target.imageLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'imageLoading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CordovaWebFragment target = this.target;
    // Unbinding a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webContainer = null;
    target.progressBar = null;
    target.webEmpty = null;
    target.clickRefresh = null;
    target.rlLoading = null;
    target.imageLoading = null;
  }
}
