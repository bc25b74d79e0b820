/*
 * Shows an image captcha fetched for a phone number, lets the user type the code and reports the
 * submit tap to a listener. Each show, and each tap on the image, requests a new captcha image
 * with Picasso. The caller reads the typed code through getImageCode.
 */
package com.syvodor.www.information.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvodor.www.information.R;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class ImageCodeDialog extends Dialog{

    private Context context;
    private OnConfirmListener listener;

    ImageView codeImage;
    EditText codeInput;
    Button submitButton;

    String phone;

    public ImageCodeDialog(@NonNull Context context, String phone) {
        super(context);
        this.context = context;
        this.phone = phone;
    }

    /**
     * Unlike the other constructor, this one applies a theme and leaves phone null.
     */
    public ImageCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window throws because the feature is requested
        // after content was added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_code);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        codeImage = (ImageView) findViewById(R.id.imgCode);
        codeInput = (EditText) findViewById(R.id.code);
        submitButton = (Button) findViewById(R.id.submit);
        // Submitting neither dismisses the dialog nor checks the input; the listener decides both.
        submitButton.setOnClickListener(view -> {
            if(listener != null)
                listener.onConfirm();
        });
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The millisecond timestamp makes each URL unique, so a tap bypasses Picasso's
                // cache and fetches a fresh captcha.
                Picasso.with(context)
                        .load("https://authcenter.example/api/informationCaptcha/sendImageCode/" + phone + "/MOBILE_QUICK_LOGIN_VCODE?timestamp=" + new Date().getTime())
                        .into(codeImage);
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, so codeImage exists before the load below.
        super.show();
        Picasso.with(context)
                .load("https://authcenter.example/api/informationCaptcha/sendImageCode/" + phone + "/MOBILE_QUICK_LOGIN_VCODE?timestamp=" + new Date().getTime())
                .into(codeImage);
    }

    public String getImageCode(){
        // Valid only after onCreate, since codeInput is null before that; surrounding whitespace
        // is trimmed.
        return codeInput.getEditableText().toString().trim();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
