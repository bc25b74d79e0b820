/*
 * Non-cancelable dialog showing the consecutive sign-in day count, a bonus line with the points
 * highlighted, and a points value. Back presses and outside taps cannot close it, and the close
 * button only notifies the callback, which must dismiss it. The setters touch views found in
 * onCreate, so they work only after show().
 */
package com.syvodor.www.information.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.util.TemplateImageUtil;

public class SignCompleteDialog extends Dialog {

    TextView firstHintText;
    TextView secondHintText;
    TextView scoreText;
    RelativeLayout closeButton;

    private SignCompleteDialogCallback listener;

    public SignCompleteDialog(@NonNull Context context) {
        super(context);
    }

    public SignCompleteDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_signed_seven);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Together with the key listener below, this leaves the close button as the only way out.
        setCancelable(false);
        setOnKeyListener(new OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        firstHintText = (TextView) findViewById(R.id.hint1);
        secondHintText = (TextView) findViewById(R.id.hint2);
        scoreText = (TextView) findViewById(R.id.score);
        closeButton = (RelativeLayout) findViewById(R.id.close);
        closeButton.setOnClickListener(view -> {
            // Clicking close does not dismiss the dialog; onClose must do that.
            if(listener != null)
                listener.onClose();
        });
    }

    /**
     * Requires onCreate to have run, since both hint views are null until then.
     */
    public void setProgress(int score, int days){
        String daysText = "您好棒, 已经连续签到" + days + "天";
        firstHintText.setText(daysText);
        // For score 20 the text is 额外赠送您20积分; 您 sits at index 4, so the span below runs from index
        // 5 to the end and covers 20积分.
        String bonusText = "额外赠送您" + score + "积分";
        SpannableString spannable = TemplateImageUtil.toSpannableString(bonusText);
        // 高亮“您”之后的积分文字
        spannable.setSpan(TemplateImageUtil.colorSpan(ContextCompat.getColor(getContext(), R.color.font_red)), bonusText.indexOf("您") + 1, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        secondHintText.setText(spannable);
    }

    public void setPointsText(String text) {
        scoreText.setText(text);
    }

    public void setCallback(SignCompleteDialogCallback listener) {
        this.listener = listener;
    }

    public interface SignCompleteDialogCallback {
        void onClose();
    }
}
