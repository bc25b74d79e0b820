/*
 * Binds the feedback screen's views to the activity's fields and forwards each text change of the
 * input field to the activity's onTextChanged, then undoes both in unbind. Only the on-change
 * callback of the watcher is forwarded; the before and after callbacks do nothing. The watcher and
 * the view it is attached to are kept in fields so unbind can remove the exact listener that was
 * added.
 */
package com.syvodor.www.information.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvodor.www.information.R;

/**
 * the View  Binding.
 */

public class UserSuggestActivity_ViewBinding implements Unbinder {
  private UserSuggestActivity target;

  private View proposalContentView;
  private TextWatcher proposalContentTextWatcher;

  @UiThread
  public UserSuggestActivity_ViewBinding(UserSuggestActivity target) {
    // Uses the window's decor view as the lookup root, so the layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSuggestActivity_ViewBinding(final UserSuggestActivity target, View source) {
    this.target = target;

    View view;
    target.proposal = Utils.findRequiredViewAsType(source, R.id.proposal, "field 'proposal'", Button.class);
    // A required lookup fails when the id is absent; the message names both the field and the
    // listener method that depend on this view.
    view = Utils.findRequiredView(source, R.id.proposal_content, "field 'proposalContent' and method 'onTextChanged'");
    target.proposalContent = Utils.castView(view, R.id.proposal_content, "field 'proposalContent'", EditText.class);
    proposalContentView = view;
    proposalContentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(proposalContentTextWatcher);
    target.callPhone = Utils.findRequiredViewAsType(source, R.id.callPhone, "field 'callPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSuggestActivity target = this.target;
    // A second call throws, because the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.proposal = null;
    target.proposalContent = null;
    target.callPhone = null;

    ((TextView) proposalContentView).removeTextChangedListener(proposalContentTextWatcher);
    // The watcher is detached from the view before these references are dropped, so the view stops
    // calling into the activity after unbinding.
    proposalContentTextWatcher = null;
    proposalContentView = null;
  }
}
