/*
 * Non-cancelable success dialog with two actions, close and go home, each forwarded to a
 * SignUpListener. Back presses and outside taps do nothing, and neither button dismisses the
 * dialog, so the listener must handle that.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvodor.www.information.R;

public class SignUpSuccessDialog extends Dialog {

    RelativeLayout closeButton;
    ImageView goHomeButton;

    private SignUpListener listener;

    public SignUpSuccessDialog(@NonNull Context context) {
        super(context);
    }

    public SignUpSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_sign_up_success);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(false);
        setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key, together with setCancelable(false) above, stops both
                // back presses and outside taps from closing the dialog.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        goHomeButton = (ImageView) findViewById(R.id.goHome);
        closeButton = (RelativeLayout) findViewById(R.id.close);
        closeButton.setOnClickListener(view -> {
            // Without a listener both buttons do nothing and the dialog can only be dismissed from
            // code.
            if(listener != null)
                listener.onClose();
        });
        goHomeButton.setOnClickListener(view -> {
            if(listener != null){
                listener.onGoHome();
            }
        });
    }

    /**
     * Can be set before or after show(), since the click handlers read the field at tap time.
     */
    public void setListener(SignUpListener listener) {
        this.listener = listener;
    }

    public interface SignUpListener {
        void onGoHome();
        void onClose();
    }
}
