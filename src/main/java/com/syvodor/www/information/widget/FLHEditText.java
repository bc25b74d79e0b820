/*
 * A FrameLayout that inflates an EditText together with a left icon, a clear button, a password
 * eye, a countdown button and an image-code view, and sets digits, length limits and icons for
 * each input style. Clicks on the clear button, the eye, the countdown button and the image-code
 * view pass through a 200 ms throttle. An internal watcher shows the clear button while text
 * exists and forwards every callback to an optional outside watcher. Each global layout pass after
 * the layoutApplied flag is reset measures the visible parts once and sets margins and padding so
 * text does not run under them. Attaching registers that layout listener, and detaching removes it
 * and cancels the timer.
 */
package com.syvodor.www.information.widget;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvodor.www.information.R;
import com.syvodor.www.information.util.DensityUtil;
import com.jakewharton.rxbinding.view.RxView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 对EditText的一个封装，增加了各种显示风格
 */

public class FLHEditText extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private EditText editText;
    private Context context;

    private ImageView eyeImage;//显示明文密码的小眼睛
    private ImageView drawableLeftImage;//左侧的小图标显示
    private ImageView clearImage;//X符号，点击清除所有文本
    private Button countDownButton;//获取验证码按钮，点击获取验证码
    private ImageView codeImage;
    /**
     * Read only when the timer is first built in startCountDown, so later changes through
     * setDefauterTime do not reach an existing timer.
     */
    private int countDownMillis = 10 * 1000;//验证码的间隔时间，默认为10秒

    /**
     * Built lazily on the first startCountDown call and reused afterwards.
     */
    private CountDownTimer countDownTimer;//用户获取验证码的倒数时钟

    private OnClickListener countDownClickListener;//用户点击了获取验证码

    /**
     * innerMargin, startMargin and spacing all hold the same 16dp converted to pixels in initView.
     */
    private int innerMargin;//默认的内部间隔16dp
    private int startMargin;//默认的最外层间隔 16dp
    private int spacing;//文本和图标之间的间隔 16dp

    private TextWatcher textWatcher;//外部对EditText输入的监听

    /**
     * Starts false and flips on each eye click; setEditTypeToPassword does not reset it.
     */
    private boolean passwordVisible;//密码是否明文可见


    public FLHEditText(Context context) {
        super(context);
        initView(context);
    }

    public FLHEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * False means the next global layout pass recomputes margins and padding; onGlobalLayout sets
     * it true, and setClearVisiable clears it.
     */
    private boolean layoutApplied;

    /**
     * Makes the first appearance of the clear button force one re-layout, and no later one.
     */
    private boolean clearVisibleOnce;//是否显示过内部的清除按钮一次

    private void initView(final Context context) {

        innerMargin = DensityUtil.dp2px(getContext(), 16f);
        startMargin = innerMargin;
        spacing = innerMargin;

        // Attaching to this view makes the returned view this FrameLayout, so the lookups below
        // search the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_flh_edittext_copy, FLHEditText.this, true);
        drawableLeftImage = (ImageView) view.findViewById(R.id.drawableLeft);
        eyeImage = (ImageView) view.findViewById(R.id.imageEye);
        clearImage = (ImageView) view.findViewById(R.id.imageClear);
        editText = (EditText) view.findViewById(R.id.edittext);
        countDownButton = (Button) view.findViewById(R.id.countDown);
        codeImage = (ImageView) view.findViewById(R.id.imgCode);

        setupListeners(context);
    }

    private void setupListeners(final Context context) {
        // throttleFirst lets the first click in each 200 ms window through and drops the rest of
        // that window.
        RxView.clicks(clearImage)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(empty -> {
                    // Emptying the text also runs onTextChanged with length 0, which hides the
                    // clear button as well.
                    editText.setText("");//清除所有文本
                    clearImage.setVisibility(GONE);
                });

        RxView.clicks(eyeImage)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(empty -> {
                    if (passwordVisible) {//如果密码可见了，我们将密码设置为不可见
                        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                        eyeImage.setImageResource(R.drawable.ic_sign_eye);
                    } else {//密码不可见，我们设置为可见
                        // In the else branch only the visible-password variation is set, without
                        // the text class bits used in the other branch.
                        editText.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        eyeImage.setImageResource(R.drawable.ic_sign_eye_close);
                    }
                    // Puts the cursor back after the last character once the input type has
                    // changed.
                    editText.setSelection(editText.getText().toString().length());
                    passwordVisible = !passwordVisible;//反转标记
                });

        RxView.clicks(countDownButton)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(view -> {
                    // The listener is optional, and this click does not start the countdown; the
                    // caller has to call startCountDown.
                    if (countDownClickListener != null) {
                        countDownClickListener.onClick(countDownButton);
                    }
                });

        RxView.clicks(codeImage)
                .throttleFirst(200L, TimeUnit.MILLISECONDS)
                .subscribe(view -> {
                    // The timestamp gives each request a different URL, so Picasso does not serve
                    // an image cached for an earlier URL.
                    Picasso.with(context)
                            .load("http://authcenter.example/api/captcha/imageCode/APP_ANDROID_IMAGE_CODE?timestamp=" + new Date().getTime())
                            .into(codeImage);
                });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null)
                    textWatcher.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the clear button; an empty field hides it.
                if (s.length() > 0)
                    setClearVisiable(VISIBLE);//只要有文本，我们就显示清除按钮
                else
                    setClearVisiable(GONE);

                if (textWatcher != null)
                    textWatcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null)
                    textWatcher.afterTextChanged(s);
            }
        });
    }

    public void setDefauterTime(int milisecond) {
        countDownMillis = milisecond;
    }

    /**
     * Disables and restyles the button, and onFinish re-enables it. Calling this again restarts
     * the timer from its full length, because CountDownTimer.start recomputes its end time.
     */
    public void startCountDown() {
        countDownButton.setEnabled(false);
        countDownButton.setBackgroundResource(R.drawable.shape_stroke_blue);
        countDownButton.setTextColor(ContextCompat.getColor(getContext(),R.color.font_yellow));
        if(countDownTimer == null) {
            countDownTimer = new CountDownTimer(countDownMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 9400 ms left shows 9 seconds.
                    countDownButton.setText("发送中," + millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    countDownButton.setEnabled(true);
                    countDownButton.setBackgroundResource(R.drawable.common_ripple_yellow_selector);
                    countDownButton.setTextColor(ContextCompat.getColor(getContext(),R.color.font_white));
                    countDownButton.setText("重新获取");
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Only the first switch to VISIBLE resets layoutApplied, so the next layout pass can measure
     * the clear button's real width.
     */
    private void setClearVisiable(int visible) {
        clearImage.setVisibility(visible);
        if(!clearVisibleOnce && visible == VISIBLE) {
            clearVisibleOnce = true;
            layoutApplied = false;//因为显示了清除按钮，这个影响了size，所以的重新测量下
        }
    }

    public void setDrawLeftVisiable(int visiable) {
        drawableLeftImage.setVisibility(visiable);
    }

    public void setDrawLeftRes(int resId) {
        drawableLeftImage.setImageResource(resId);
    }

    /**
     * 始终显示眼睛图标，参数不起作用
     */
    public void setPasswordEyeVisiable(int visiable) {
        // The argument is ignored; the eye always becomes visible.
        eyeImage.setVisibility(VISIBLE);
    }

    public void setCountDownVisiable(int visiable) {
        countDownButton.setVisibility(visiable);
    }


    public void setHintText(String hintText) {
        editText.setHint(hintText);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setCountDownClickListener(OnClickListener countDownClickListener) {
        this.countDownClickListener = countDownClickListener;
    }

    /**
     * 设置输入类型，并且只允许数字输入
     */
    public void setEditTypeToPhone() {
        setDrawLeftRes(R.drawable.ic_sign_phone);
        // Limits typed input to decimal digits, and the filter set below replaces any earlier
        // filters.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//最大输入11个字符
    }

    public void setEditTypeToCountDown() {
        setCountDownVisiable(VISIBLE);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});//最大输入6个字符
        setDrawLeftRes(R.drawable.ic_sign_code);//注意顺序
    }

    /**
     * 显示图形验证码并设置最大长度为4
     */
    public void setEditTypeImgCode(final Context context) {
        codeImage.setVisibility(VISIBLE);
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});//最大输入4个字符
        setDrawLeftRes(R.drawable.ic_sign_code);//注意顺序
    }

    /**
     * 设置为密码输入，最大长度为18
     */
    public void setEditTypeToPassword() {
        setDrawLeftRes(R.drawable.ic_sign_pwd);
        // Masked text; the new length filter replaces any filter an earlier type setter installed.
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});//最大输入18个字符
    }

    public void setEditTypeToText() {
        setDrawLeftRes(R.drawable.ic_sign_nickname);
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
    }

    /**
     * 重新获取图片验证码
     */
    public void reloadImageCode(Context context) {
        Picasso.with(context)
                .load("http://authcenter.example/api/captcha/imageCode/APP_ANDROID_IMAGE_CODE?timestamp=" + new Date().getTime())
                .into(codeImage);
    }

    public void clearText() {
        editText.setText("");
    }

    public void setText(String text) {
        editText.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on every attach and paired with the removal in onDetachedFromWindow.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeOnGlobalLayoutListener exists only from API 16, so on older versions the listener
        // stays registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Cancelling stops onTick and onFinish from touching the button after the view has left
        // the window.
        if (countDownTimer != null)
            countDownTimer.cancel();//释放定时器
    }


    @Override
    public void onGlobalLayout() {
        // setLayoutParams and setPadding request another layout, so without this flag every pass
        // would run the computation again.
        if (!layoutApplied) {
            layoutApplied = true;
            updateLayoutMargins();
        }
    }

    private void updateLayoutMargins() {
        // The clear button's right margin is taken from the first visible view among the eye, the
        // countdown button and the image code. For example, with a 24px eye and 16dp = 48px, the
        // margin is 24 + 48 + 48 = 120px.
        RelativeLayout.LayoutParams rightParam = (RelativeLayout.LayoutParams) clearImage.getLayoutParams();
        if (eyeImage.getVisibility() == VISIBLE) {
            rightParam.rightMargin = eyeImage.getWidth() + innerMargin + spacing;
        } else if (countDownButton.getVisibility() == VISIBLE) {
            rightParam.rightMargin = countDownButton.getWidth() + innerMargin + innerMargin;//防止获取验证码的图标和输入框内部的X图标碰撞
        } else if (codeImage.getVisibility() == VISIBLE) {
            rightParam.rightMargin = codeImage.getWidth() + innerMargin + innerMargin;//防止获取验证码的图标和输入框内部的X图标碰撞
        } else {
            rightParam.rightMargin = innerMargin;
        }
        clearImage.setLayoutParams(rightParam);

        int startPadding = 0;
        // A width of 0 means the icon has not been laid out with any size, so no start padding is
        // reserved for it.
        if (drawableLeftImage.getWidth() != 0) {
            startPadding = startMargin + drawableLeftImage.getWidth() + spacing;
        }
        int endPadding = 0;
        if(countDownButton.getVisibility() == VISIBLE) {
            // The countdown and image-code cases add the eye's width whatever its visibility, plus
            // spacing and two inner margins.
            endPadding = eyeImage.getWidth() + countDownButton.getWidth() + spacing + innerMargin + innerMargin;//防止获取验证码的图标和输入框内部的X图标碰撞
        } else if(codeImage.getVisibility() == VISIBLE) {
            endPadding = codeImage.getWidth() + eyeImage.getWidth() + spacing + innerMargin + innerMargin;
        } else {
            // With neither extra control visible and the eye at width 0, a 36px clear button at
            // 48px margins gives 36 + 48 + 48 = 132px.
            if (eyeImage.getWidth() != 0) {//默认不显示是0
                endPadding = innerMargin + eyeImage.getWidth();
            }

            //还要算上那个X的宽度才行
            endPadding += clearImage.getWidth() + innerMargin;

            endPadding += spacing;
        }

        //通过Padding避免文本和各部件重叠
        editText.setPadding(startPadding, 0, endPadding, 0);
    }

}
