/*
 * Binds `SignInActivity`'s four view fields to the views with the matching ids and clears them
 * again. The one-argument constructor searches the activity window's decor view, and each lookup
 * is a required, typed find. `unbind` nulls the fields and works once only: a second call throws
 * `IllegalStateException`.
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
import com.syvodor.www.information.widget.FLHEditText;

public class SignInActivity_ViewBinding implements Unbinder {
    private SignInActivity target;

    @UiThread
    public SignInActivity_ViewBinding(SignInActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignInActivity_ViewBinding(SignInActivity target, View source) {
        this.target = target;

        target.signIn = Utils.findRequiredViewAsType(source, R.id.signIn, "field 'signIn'", Button.class);
        target.userPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'userPhone'", FLHEditText.class);
        target.smsCode = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'smsCode'", FLHEditText.class);
        target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignInActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.signIn = null;
        target.userPhone = null;
        target.smsCode = null;
        target.agreement = null;
    }
}
