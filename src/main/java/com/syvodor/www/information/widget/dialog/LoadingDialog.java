/*
 * A borderless, undimmed loading dialog whose icon animation runs while it is shown; the back key
 * and outside taps cannot close it, so only dismiss() from code ends it, which also stops the
 * animation.
 */
package com.syvodor.www.information.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.www.information.R;

public class LoadingDialog extends Dialog {

    private ImageView loadingIcon;
    private TextView loadingText;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_loading);
        loadingIcon = (ImageView) findViewById(R.id.loading);
        loadingText = (TextView) findViewById(R.id.load_text);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A dim amount of zero leaves the screen behind the dialog undarkened.
        getWindow().getAttributes().dimAmount = 0.0f;
        setCancelable(false);
        setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every back-key event keeps it from reaching the dialog's own handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    public void setLoadingText(String text) {
        // Call only after the dialog is shown, because loadingText is null until onCreate.
        loadingText.setText(text);
    }

    @Override
    public void show() {
        super.show();
        // The icon's background must be an AnimationDrawable set in the layout, or this cast
        // fails; loadingIcon only exists once super.show() has run onCreate.
        AnimationDrawable logoAnimation = (AnimationDrawable)loadingIcon.getBackground();
        logoAnimation.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // loadingIcon is only set once onCreate has run, so a dialog never shown has no animation.
        if (loadingIcon == null)
            return;
        AnimationDrawable logoAnimation = (AnimationDrawable)loadingIcon.getBackground();
        if(logoAnimation.isRunning())
            logoAnimation.stop();
    }
}
