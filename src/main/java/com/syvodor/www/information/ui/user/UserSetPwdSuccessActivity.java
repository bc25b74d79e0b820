/*
 * Shows a short notice after a password reset and closes itself: a 4000 ms timer ticking every
 * 1000 ms rewrites a seconds-left label and finishes the activity when it runs out.
 */
package com.syvodor.www.information.ui.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;

/**
 * 密码申请成功提示页面
 */
public class UserSetPwdSuccessActivity extends BaseActivity {
    @BindView(R.id.countDown)
    TextView countDown;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_set_pwd_success;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.title_prompt));

        new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2999 ms left shows as 2.
                countDown.setText(millisUntilFinished / 1000 + "秒后关闭");
            }

            @Override
            public void onFinish() {
                UserSetPwdSuccessActivity.this.finish();
            }
        }.start();
    }

    @Override
    protected void initEvents() {

    }
}
