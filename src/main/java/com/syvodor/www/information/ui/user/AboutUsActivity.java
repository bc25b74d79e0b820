/*
 * Builds the about page. It shows the app version, styles the phone number from its first '4'
 * onward in red with an underline, and opens the user agreement in a web activity. Tapping the
 * number calls it with ACTION_CALL once CALL_PHONE is granted. A boolean preference keyed by the
 * permission name records a past denial. checkCallPermission uses it to tell a first request apart
 * from a "never ask again" refusal, and onRequestPermissionsResult sets or clears it.
 */
package com.syvodor.www.information.ui.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import butterknife.BindView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.DialogHelper;
import com.syvodor.www.information.util.PrefsUtil;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

public class AboutUsActivity extends BaseActivity {
    @BindView(R.id.tv_about_version)
    TextView version;
    @BindView(R.id.tv_about_phone)
    TextView phone;
    @BindView(R.id.about_agreement)
    TextView agreement;

    /**
     * Links the request in checkCallPermission to its answer in onRequestPermissionsResult.
     */
    private final int callPermissionRequestCode = 127;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_about_us;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.user_title_about_us));

        version.setText(String.format(getString(R.string.user_about_version), AppInstallUtil.getVersionName(AboutUsActivity.this)));

        SpannableString spannableString = new SpannableString(phone.getText());
        // The span runs from the first '4' to the end of the text, so a label before the number
        // keeps its default style. The text must contain a '4': indexOf would return -1 and
        // setSpan would throw IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e8363d")), phone.getText().toString().indexOf("4"), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        phone.setText(spannableString);

        // phone.getText() now returns the red spannable, so this copy keeps the color span and
        // adds the underline on the same range.
        SpannableString underlinedText = new SpannableString(phone.getText());
        underlinedText.setSpan(new UnderlineSpan(), phone.getText().toString().indexOf("4"), spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        phone.setText(underlinedText);

    }

    @Override
    protected void initEvents() {
        // throttleFirst passes the first tap and drops further taps for the next 500 ms.
        RxView.clicks(phone).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            checkCallPermission();
        });
        RxView.clicks(agreement).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            openAgreement();
        });
    }

    private void openAgreement() {
        Intent webIntent = new Intent(AboutUsActivity.this, BaseWebActivity.class);
        webIntent.putExtra(Intent.EXTRA_TEXT, "http://news.newsportal.example/info/user/agreement");
        startActivity(webIntent);
    }

    /**
     * 检查拨打电话权限
     */
    private void checkCallPermission() {
        // Below Android M, permissions are granted at install time, so the number is dialed
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(AboutUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // 之前是否已请求，权限被拒（点击了Never ask again）
                if (!ActivityCompat.shouldShowRequestPermissionRationale(AboutUsActivity.this, Manifest.permission.CALL_PHONE) && PrefsUtil.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                    DialogHelper.showPermissionDialog(AboutUsActivity.this, getString(R.string.permission_call_phone));
                }
                // 申请权限
                ActivityCompat.requestPermissions(AboutUsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPermissionRequestCode);
            } else {
                dialPhone();
            }
        } else {
            dialPhone();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // grantResults can be empty when the permission interaction is cancelled, so that case
        // changes nothing.
        if (requestCode == callPermissionRequestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone();
                PrefsUtil.remove(Manifest.permission.CALL_PHONE);
            } else {
                // This flag lets checkCallPermission recognise a later "never ask again" refusal.
                PrefsUtil.putBoolean(Manifest.permission.CALL_PHONE, true);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void dialPhone() {
        String phoneText = phone.getText().toString();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        // Everything from the first '4' is kept and its spaces are removed. For example, "Hotline
        // 400 1 2" becomes "tel:40012".
        intent.setData(Uri.parse("tel:" + phoneText.substring(phoneText.indexOf("4"), phoneText.length()).replace(" ", "")));
        startActivity(intent);
    }

}
