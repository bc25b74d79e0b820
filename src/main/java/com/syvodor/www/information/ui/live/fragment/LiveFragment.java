/*
 * Hosts a Cordova web page as a tab and reacts to JsChangeView events from the event bus. The
 * fragment registers with EventBus once Cordova is set up and unregisters in onDestroy.
 * onHiddenChanged keeps the hidden flag current, and changeView reads it, so view-change requests
 * are taken only while the tab is visible and the host activity's simple class name matches the
 * event's parentName. A back-click listener moves the web view back through its history and
 * ignores taps that come too close together.
 */
package com.syvodor.www.information.ui.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.bean.event.JsChangeView;
import com.syvodor.www.information.common.CordovaWebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveFragment extends CordovaWebFragment {

    /**
     * Time of the last back tap in epoch milliseconds. It starts at 0, so the first tap always
     * passes the 500 ms check.
     */
    private long lastBackClickTime;

    /** The tab showing the page at url. */
    public static LiveFragment newInstance(String url) {
        // The url goes into the arguments bundle under Intent.EXTRA_TEXT, which the framework
        // keeps across fragment re-creation.
        LiveFragment fragment = new LiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Intent.EXTRA_TEXT, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Mirrors the last onHiddenChanged value and starts as false, so the tab counts as visible
     * until it is first hidden.
     */
    public boolean hidden;
    public String pendingViewName;

    @Override
    protected void initCordova() {
        super.initCordova();
        EventBus.getDefault().register(this);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The timestamp below is updated on every tap, including ignored ones. With taps at 0,
            // 300 and 600 ms, only the first goes back, because each later gap is 300 ms.
            long sinceLastClick = System.currentTimeMillis() - lastBackClickTime;
            // 500毫秒内的重复点击不处理
            if (sinceLastClick >= 500 && cordovaWebView != null) {
                cordovaWebView.backHistory();
            }
            lastBackClickTime = System.currentTimeMillis();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeView(JsChangeView jsChangeView) {
        if (!this.hidden && getActivity().getClass().getSimpleName().equals(jsChangeView.parentName)
                && !TextUtils.isEmpty(jsChangeView.toName)) {
            // Reaching this line requires the host to be a MainActivity, or the cast throws
            // ClassCastException.
            MainActivity ac = (MainActivity) getActivity();
            pendingViewName = jsChangeView.toName;
        }
    }
}
