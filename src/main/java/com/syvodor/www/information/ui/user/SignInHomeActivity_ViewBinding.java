/*
 * Binds `SignInHomeActivity`'s five view fields to the views with the matching ids and clears them
 * again. The one-argument constructor searches the activity window's decor view, and the
 * two-argument one searches the given root. Each lookup is required and typed. `unbind` nulls
 * every field and may run only once: the cleared target makes a second call throw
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

public class SignInHomeActivity_ViewBinding implements Unbinder {
    private SignInHomeActivity target;

    @UiThread
    public SignInHomeActivity_ViewBinding(SignInHomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignInHomeActivity_ViewBinding(SignInHomeActivity target, View source) {
        this.target = target;

        target.hintSignUp = Utils.findRequiredViewAsType(source, R.id.hint_sign_up, "field 'hintSignUp'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", FLHEditText.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", FLHEditText.class);
        target.hintPhoneInput = Utils.findRequiredViewAsType(source, R.id.hint_phone_input, "field 'hintPhoneInput'", TextView.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignInHomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hintSignUp = null;
        target.phone = null;
        target.code = null;
        target.hintPhoneInput = null;
        target.next = null;
    }
}
