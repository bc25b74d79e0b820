/*
 * Non-cancelable dialog showing a sign-in description and a points value set by the caller. Back
 * presses and outside taps cannot close it, and the close button only calls the callback, which
 * must dismiss the dialog. setDescription and setPointsText need the views found in onCreate, so
 * call them after show().
 */
package com.syvodor.www.information.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvodor.www.information.R;

public class SignDialog extends Dialog {

    TextView hintText;
    TextView scoreText;
    RelativeLayout closeButton;

    private SignDialogCallback listener;

    public SignDialog(@NonNull Context context) {
        super(context);
    }

    public SignDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_signed_one);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for every back-key event consumes it, so the dialog never sees a
                // back press.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        hintText = (TextView) findViewById(R.id.hint);
        scoreText = (TextView) findViewById(R.id.score);
        closeButton = (RelativeLayout) findViewById(R.id.close);
        // Tapping close does not dismiss the dialog; without a callback the dialog stays up.
        closeButton.setOnClickListener(view -> {
            if(listener != null)
                listener.onClose();
        });
    }

    /**
     * Throws if called before the dialog is first shown, because hintText is still null.
     */
    public void setDescription(String text) {
        hintText.setText(text);
    }

    public void setPointsText(String text) {
        scoreText.setText(text);
    }

    public void setCallback(SignDialogCallback listener) {
        this.listener = listener;
    }

    public interface SignDialogCallback {
        void onClose();
    }
}
