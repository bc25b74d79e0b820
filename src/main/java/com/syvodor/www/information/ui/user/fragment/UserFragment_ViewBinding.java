/*
 * Binds the views of a UserFragment layout to the fragment's view fields and later clears them.
 * The constructor looks up each view under a given root by resource id, checks its type, and
 * stores it in the matching field of the target. unbind then nulls every one of those fields and
 * forgets the target. The expected order is to construct once after the layout exists and to call
 * unbind at most once; a second unbind throws.
 */
package com.syvodor.www.information.ui.user.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;
import com.syvodor.www.information.widget.CircleImageView;
import com.syvodor.www.information.widget.ForegroundRelativeLayout;
import com.syvodor.www.information.widget.banner.CircleIndicator;
import com.syvodor.www.information.widget.banner.LoopViewPager;
import com.syvodor.www.information.widget.refresh.PullToRefreshLayout;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind, so null means the bindings are already
   * cleared.
   */
  private UserFragment target;

  /**
   * Every lookup here is required, so a missing id or a view of the wrong class throws during
   * construction instead of leaving a field null.
   */
  @UiThread
  public UserFragment_ViewBinding(UserFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error message that Butter Knife raises when the
    // lookup fails.
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'userName'", TextView.class);
    target.civUserIcon = Utils.findRequiredViewAsType(source, R.id.civ_user_icon, "field 'civUserIcon'", CircleImageView.class);
    target.unRead = Utils.findRequiredViewAsType(source, R.id.unRead, "field 'unRead'", TextView.class);
    target.btnNews = Utils.findRequiredViewAsType(source, R.id.btn_news, "field 'btnNews'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", PullToRefreshLayout.class);
    target.viewAccount = Utils.findRequiredViewAsType(source, R.id.view_account, "field 'viewAccount'", ForegroundRelativeLayout.class);
    target.viewFlow = Utils.findRequiredViewAsType(source, R.id.view_flow, "field 'viewFlow'", ForegroundRelativeLayout.class);
    target.viewScore = Utils.findRequiredViewAsType(source, R.id.view_score, "field 'viewScore'", ForegroundRelativeLayout.class);
    // The field viewSign is bound to id sign.
    target.viewSign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'viewSign'", RelativeLayout.class);
    target.userMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'userMoney'", TextView.class);
    target.userFlow = Utils.findRequiredViewAsType(source, R.id.tv_flow, "field 'userFlow'", TextView.class);
    target.userScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'userScore'", TextView.class);
    target.amountPoint = Utils.findRequiredViewAsType(source, R.id.amountPoint, "field 'amountPoint'", ImageView.class);
    target.scorePoint = Utils.findRequiredViewAsType(source, R.id.scorePoint, "field 'scorePoint'", ImageView.class);
    target.viewBanner = Utils.findRequiredViewAsType(source, R.id.view_banner, "field 'viewBanner'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", LoopViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first because the field is cleared before the views are
    // released.
    UserFragment target = this.target;
    // Turns a second unbind into an error instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before the views, so a later unbind call fails at the check above.
    this.target = null;

    // Nulling each field leaves the fragment with no references to the views of its old layout.
    target.userName = null;
    target.civUserIcon = null;
    target.unRead = null;
    target.btnNews = null;
    target.swipeRefreshLayout = null;
    target.viewAccount = null;
    target.viewFlow = null;
    target.viewScore = null;
    target.viewSign = null;
    target.userMoney = null;
    target.userFlow = null;
    target.userScore = null;
    target.amountPoint = null;
    target.scorePoint = null;
    target.viewBanner = null;
    target.viewPager = null;
    target.indicator = null;
    target.recyclerView = null;
    target.mScrollView = null;
  }
}
