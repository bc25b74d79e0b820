/*
 * Reads the invite code once in initData and keeps it in a field for the share step. The button
 * opens the share sheet. Picking a target dismisses the sheet and builds a web link from
 * INVITE_URL plus the code, titled and described from string resources. The share SDK then sends
 * that link to the chosen platform. Only success and error reach the user as toasts; start and
 * cancel do nothing.
 */
package com.syvodor.www.information.ui.user;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.widget.dialog.SharedDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * 邀请好友: shows the user's invite code (extra "inviteCode", from the invite web page) and shares
 * the invite page carrying that code to the target picked in the share sheet.
 */
public class UserInviteShareActivity extends BaseActivity {

    public static final String INVITE_URL = "http://toutiao.example/info/user/invite?inviteCode=";

    private String inviteCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_invite_share;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.user_invite_title));
        // A missing extra leaves inviteCode null, so the shown text and the link then carry
        // "null".
        inviteCode = getIntent().getStringExtra("inviteCode");
        ((TextView) findViewById(R.id.tv_invite_code)).setText(getString(R.string.user_invite_code, inviteCode));
    }

    @Override
    protected void initEvents() {
        Button share = (Button) findViewById(R.id.btn_invite_share);
        share.setOnClickListener(v -> {
            SharedDialog dialog = new SharedDialog(this);
            dialog.setListener(target -> {
                dialog.dismiss();
                share(target);
            });
            dialog.show();
        });
    }

    private void share(SHARE_MEDIA target) {
        // Example: the code AB12 gives INVITE_URL followed by AB12 as the shared link.
        UMWeb web = new UMWeb(INVITE_URL + inviteCode);
        web.setTitle(getString(R.string.user_invite_share_title));
        web.setDescription(getString(R.string.user_invite_share_text, inviteCode));
        // setPlatform uses the target picked in the sheet. share() starts the send, and the
        // callback reports back later.
        new ShareAction(this).setPlatform(target).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                showToast(getString(R.string.user_invite_shared));
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                showToast(getString(R.string.user_invite_share_failed));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        }).share();
    }
}
