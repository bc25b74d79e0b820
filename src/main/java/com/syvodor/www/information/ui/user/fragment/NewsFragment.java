/*
 * A fragment that takes all its behavior from CordovaWebFragment and adds only a no-argument
 * constructor.
 */
package com.syvodor.www.information.ui.user.fragment;

import com.syvodor.www.information.common.CordovaWebFragment;

/**
 * 新闻公告
 */

public class NewsFragment extends CordovaWebFragment {

    public NewsFragment() {
    }

}
