package com.syvodor.www.information.util;

import android.app.Activity;
import android.content.Intent;

import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.SwitchTab;
import com.syvodor.www.information.bean.event.FinishEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * What happens once an account has signed in or signed up: the sign-in/sign-up screens close and,
 * when the caller asked for it, the app's user centre ("我的") is shown.
 */
public class ShareAuthHelper {

    /**
     * The callers have already stored the token and posted {@code signInfo}; {@code newAccount}
     * tells a fresh registration from an existing account, which needs nothing different here.
     */
    public static void handleLoginResult(SignInfo signInfo, boolean newAccount, boolean showUserCenter, Activity activity) {
        if (showUserCenter) {
            // Started before this screen finishes, and SwitchTab is posted after it, so the user
            // centre is what remains once the account screens close.
            activity.startActivity(new Intent(activity, MainActivity.class));
            EventBus.getDefault().post(new SwitchTab());
        }
        // Closes the other open account screens (they subscribe to FinishEvent), then this one.
        EventBus.getDefault().post(new FinishEvent(true));
        activity.finish();
    }
}
