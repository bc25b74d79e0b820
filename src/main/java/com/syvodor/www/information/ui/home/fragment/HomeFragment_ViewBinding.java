/*
 * Connects HomeFragment's three ButterKnife fields to views in the inflated layout and clears them
 * again. The constructor looks up tabLayout, viewpager and viewAdd by id in source and checks each
 * view's type.
 */
package com.syvodor.www.information.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.viewAdd = Utils.findRequiredViewAsType(source, R.id.viewAdd, "field 'viewAdd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are, so any later unbind call stops at the check above with
    // IllegalStateException.
    this.target = null;

    target.tabLayout = null;
    target.viewpager = null;
    target.viewAdd = null;
  }
}
