/*
 * A fragment that takes all its behavior from CordovaWebFragment and adds only a no-argument
 * constructor.
 */
package com.syvodor.www.information.ui.user.fragment;

import com.syvodor.www.information.common.CordovaWebFragment;

/**
 * 消息公告
 */

public class NoticeFragment extends CordovaWebFragment {

    public NoticeFragment() {
    }

}
