/*
 * Binds the views of a list fragment's layout into the fragment's fields and later clears them
 * again. The constructor looks up each view by id under the given root view and assigns it to the
 * target. unbind sets those same fields to null so the fragment no longer holds the views. The
 * constructor must run before unbind, and unbind may run only once for each instance.
 */
package com.syvodor.www.information.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;
import com.syvodor.www.information.widget.refresh.PullToRefreshLayout;

public class BaseListFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings are already
   * cleared.
   */
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is not found under source, and the quoted string names
    // the field in that message. The typed form also throws when the view found has a different
    // class.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", PullToRefreshLayout.class);
    target.errorImage = Utils.findRequiredViewAsType(source, R.id.errorImage, "field 'errorImage'", ImageView.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.errorText, "field 'errorText'", TextView.class);
    target.errorReload = Utils.findRequiredViewAsType(source, R.id.errorReload, "field 'errorReload'", Button.class);
    target.errorParent = Utils.findRequiredViewAsType(source, R.id.errorParent, "field 'errorParent'", LinearLayout.class);
    target.viewLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'viewLoading'", ProgressBar.class);
    target.viewTransition = Utils.findRequiredViewAsType(source, R.id.transitionLayout, "field 'viewTransition'", RelativeLayout.class);
    // backTop uses the untyped lookup, so a view of any class is accepted for this id.
    target.backTop = Utils.findRequiredView(source, R.id.back_top, "field 'backTop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    // A second call finds target null and throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // fragment.
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.errorImage = null;
    target.errorText = null;
    target.errorReload = null;
    target.errorParent = null;
    target.viewLoading = null;
    target.viewTransition = null;
    target.backTop = null;
  }
}
