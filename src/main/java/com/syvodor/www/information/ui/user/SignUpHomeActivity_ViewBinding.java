/*
 * Binds SignUpHomeActivity's five view fields to views found by id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root. unbind can run only once, since it nulls target and a second call throws.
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

public class SignUpHomeActivity_ViewBinding implements Unbinder {
    private SignUpHomeActivity target;

    @UiThread
    public SignUpHomeActivity_ViewBinding(SignUpHomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignUpHomeActivity_ViewBinding(SignUpHomeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field from the quoted text, if the id is
        // absent or the view has another type.
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", FLHEditText.class);
        target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", FLHEditText.class);
        target.hintPhoneInput = Utils.findRequiredViewAsType(source, R.id.hint_phone_input, "field 'hintPhoneInput'", TextView.class);
        target.agreement = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'agreement'", TextView.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SignUpHomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phone = null;
        target.code = null;
        target.hintPhoneInput = null;
        target.agreement = null;
        target.next = null;
    }
}
