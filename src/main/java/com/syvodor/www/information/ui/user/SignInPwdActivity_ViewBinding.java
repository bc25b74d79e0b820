/*
 * Binds the three views SignInPwdActivity uses by finding each one by id under a root view and
 * storing it in the matching field, and sets those fields back to null on unbind. A missing view,
 * or one of the wrong type, makes the lookup throw with the field name in its message.
 */
package com.syvodor.www.information.ui.user;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;
import com.syvodor.www.information.widget.FLHEditText;

public class SignInPwdActivity_ViewBinding implements Unbinder {
    private SignInPwdActivity target;

    @UiThread
    public SignInPwdActivity_ViewBinding(SignInPwdActivity target) {
        // Without an explicit root the window's decor view is searched, so the activity's layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignInPwdActivity_ViewBinding(SignInPwdActivity target, View source) {
        this.target = target;

        target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", FLHEditText.class);
        target.forgetPwd = Utils.findRequiredViewAsType(source, R.id.forgetPwd, "field 'forgetPwd'", TextView.class);
        target.signIn = Utils.findRequiredViewAsType(source, R.id.signIn, "field 'signIn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignInPwdActivity target = this.target;
        // unbind works once; a second call finds target null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.pwd = null;
        target.forgetPwd = null;
        target.signIn = null;
    }
}
