/*
 * Finishes registering a phone number that is linked to the third-party profile held in
 * wechatInfo, using a nickname, a password and an optional photo the user picks. Tapping sign-up
 * first has the server check the hashed password, then registers with the phone, the verification
 * code and the profile fields, and stores the returned token and user id. After that the profile
 * is updated with either the profile's own icon URL or a newly uploaded photo. A photo taken with
 * the camera is cropped, and the crop result comes back to updatePhotoEvent as an EventBus
 * UserInfo event, which sets the userInfo field that later picks the head image. EventBus
 * registration spans initData to onDestroy, which also cancels the success dialog's timer.
 */
package com.syvodor.www.information.ui.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.syvodor.www.information.AppConfig;
import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.bean.GoHome;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.bean.WechatInfo;
import com.syvodor.www.information.bean.event.FinishEvent;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.third.ucrop.UCrop;
import com.syvodor.www.information.util.ACache;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.DialogHelper;
import com.syvodor.www.information.util.FileUtil;
import com.syvodor.www.information.util.JsonUtil;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.util.ShareAuthHelper;
import com.syvodor.www.information.util.TemplateImageUtil;
import com.syvodor.www.information.util.ValidationUtil;
import com.syvodor.www.information.widget.CircleImageView;
import com.syvodor.www.information.widget.FLHEditText;
import com.syvodor.www.information.widget.dialog.SignUpSuccessDialog;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SignUpSetInfoActivity extends BaseActivity {

    @BindView(R.id.userImage)
    CircleImageView userImage;
    @BindView(R.id.nickname)
    FLHEditText nickname;
    @BindView(R.id.pwd)
    FLHEditText pwd;
    @BindView(R.id.confirmPwd)
    FLHEditText confirmPwd;
    @BindView(R.id.nicknamePrompt)
    TextView nicknamePrompt;
    @BindView(R.id.signUp)
    Button signUp;

    /**
     * Output location handed to the camera app and then used as both the source and the
     * destination of the crop; it stays null until openCamera has created a file.
     */
    private Uri cameraUri;

    /**
     * Parsed from the "wechatInfo" Intent extra; its uid, openid, name, icon URL, gender and
     * country are all sent in the register request.
     */
    private WechatInfo wechatInfo;
    private String phone;
    /**
     * Verification code from the "code" extra, sent as "vcode" together with phone during
     * registration.
     */
    private String vcode;
    /**
     * The last UserInfo event received; null means no photo was chosen, so sign-up keeps the
     * profile's icon URL instead of uploading one.
     */
    private UserInfo userInfo;
    /**
     * Created only by showSuccessDialog, and cancelled in onDestroy when it exists.
     */
    private CountDownTimer countDownTimer;
    /**
     * Passed unchanged to ShareAuthHelper.handleLoginResult once the success dialog closes.
     */
    private boolean showUserCenter;
    /**
     * File the camera writes into, created fresh under AppConfig.CAMERA_DIR on each openCamera
     * call.
     */
    private File photoFile;
    public static final int REQUEST_IMAGE_CAPTURE = 0x43;
    /**
     * Although not static, this final field has a constant initializer, which is what lets it
     * serve as a case label in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 0x7f;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up_set_info;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.sign_up));
        setToolbarSplitVisibility(View.VISIBLE);

        String content = nicknamePrompt.getText().toString().trim();
        SpannableString spannableString = TemplateImageUtil.toSpannableString(content);
        ForegroundColorSpan colorSpan = TemplateImageUtil.colorSpan(ContextCompat.getColor(this, R.color.font_orange));
        // Colors the prompt orange from the first "最" character to the end; the prompt text must
        // contain that character, because indexOf would otherwise return -1 and setSpan rejects a
        // negative start.
        spannableString.setSpan(colorSpan, content.indexOf("最"), spannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        nicknamePrompt.setText(spannableString);

        nickname.setHintText("昵称");
        nickname.setEditTypeToText();

        pwd.setHintText("重新设置密码");
        pwd.setEditTypeToPassword();

        confirmPwd.setHintText("确认密码");
        confirmPwd.setEditTypeToPassword();

        // The getters of wechatInfo are called just below and during sign-up with no null check,
        // so the "wechatInfo" extra must hold valid JSON for it.
        wechatInfo = JsonUtil.fromJson(getIntent().getStringExtra("wechatInfo"), WechatInfo.class);
        phone = getIntent().getStringExtra("phone");
        vcode = getIntent().getStringExtra("code");
        showUserCenter = getIntent().getBooleanExtra("showUserCenter", false);

        LogUtil.verbose("wechatInfo", wechatInfo.getUid() + "," + wechatInfo.getOpenid() + "," + wechatInfo.getName() +
                "," + wechatInfo.getIconurl() + "," + wechatInfo.getGender());

        // Shows the profile icon until a photo is chosen, with the default header used both while
        // loading and on failure.
        Picasso.with(userImage.getContext()).load(wechatInfo.getIconurl())
                .placeholder(R.drawable.ic_user_default_header)
                .error(R.drawable.ic_user_default_header).into(userImage);

        nickname.setText(wechatInfo.getName());

        // Required for updatePhotoEvent to receive crop results; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initEvents() {
        // throttleFirst drops repeat taps within 500 ms, so a double tap opens one sheet and sends
        // one sign-up request.
        RxView.clicks(userImage).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> showPhotoDialog());
        RxView.clicks(signUp).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(aVoid -> {
            // All three values are trimmed, so leading or trailing spaces in a password are
            // removed before it is validated and hashed.
            String nameText = nickname.getEditText().getText().toString().trim();
            String pwdText = pwd.getEditText().getText().toString().trim();
            String confirmPwdText = confirmPwd.getEditText().getText().toString().trim();
            submitSignUp(nameText, pwdText, confirmPwdText);
        });
    }

    /**
     * Bottom sheet offering camera or album; each choice starts its action and then dismisses the
     * sheet.
     */
    private void showPhotoDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View view = LayoutInflater.from(this).inflate(R.layout.view_bottom_sheet_upload_photo, null);
        dialog.setContentView(view);
        dialog.show();

        TextView camera = (TextView) view.findViewById(R.id.camera);
        TextView album = (TextView) view.findViewById(R.id.album);

        RxView.clicks(camera).subscribe(aVoid -> {
            checkCameraPermission();
            dialog.dismiss();
        });
        RxView.clicks(album).subscribe(aVoid -> {
            startActivity(new Intent(this, ImagePickerActivity.class));
            dialog.dismiss();
        });
    }

    private void checkCameraPermission() {
        // Below Android M, permissions are granted at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //判断是否需要熟悉拒绝时候,就需要向用户进行解释
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && PrefsUtil.getBoolean("isPermissionRefuse")) {
                    DialogHelper.showPermissionDialog(this, "在设置-应用-示例应用-权限中开启照相机权限,以正常使用拍照功能");
                } else {
                    PrefsUtil.putBoolean("isPermissionRefuse",true);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                }
            } else {
                openCamera();
            }
        }else{
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // Results can come back empty when the request is interrupted, so the length is
                // checked; a refusal does nothing here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意权限申请
                    openCamera();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera success leads to cropping and crop success to handleCropResult; a crop error has
        // its own result code, and any other result, such as a cancel, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_CAPTURE://相机
                    // Skips cropping when no capture URI has been set.
                    if (cameraUri != null) {
                        cropImage(cameraUri);
                    }
                    break;
                case UCrop.REQUEST_CROP://裁剪
                    handleCropResult(data);
                    break;
                default:
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    public void openCamera() {
        //拍照前，必须清除原来的旧文件。
        FileUtil.deleteFolderFile(FileUtil.getRootPath(this) + AppConfig.CAMERA_DIR, false);
        photoFile = FileUtil.createFile(AppConfig.CAMERA_DIR, System.currentTimeMillis() + ".jpeg");
        // A null file means storage could not be used, so the user gets an error toast and the
        // camera is not started.
        if (photoFile == null) {
            showToast(getString(R.string.sd_error));
        } else {
            // From Android N, file URIs cannot be passed to another app, so a FileProvider content
            // URI is used; the authority must match the provider the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(FLHApplication.getInstance(),
                        "com.syvodor.www.information.fileProvider", photoFile);
            } else {
                cameraUri = Uri.fromFile(photoFile);
            }

            LogUtil.verbose("devuser", "mCameraUri=" + cameraUri);
            Intent intent = new Intent();
            // Lets the camera app access the content URI passed as EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        }
    }

    /**
     * 图片裁剪
     */
    private void cropImage(@NonNull Uri originalUri) {
        // Because the source and the destination are the same URI, the cropped image overwrites
        // the captured photo.
        applyCropOptions(UCrop.of(originalUri, originalUri)).start(this);
    }

    /**
     * 配置裁剪图片参数
     */
    private UCrop applyCropOptions(@NonNull UCrop uCrop) {
        // Saves the crop as JPEG at quality 90 out of 100.
        final UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);

        return uCrop.withOptions(options);
    }

    /**
     * 处理图片裁剪返回结果
     */
    private void handleCropResult(@NonNull Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.headImg = resultUri.getPath();
            userInfo.scheme = resultUri.getScheme();
            userInfo.host = resultUri.getHost();
            userInfo.uri = resultUri.getScheme() + "://" + resultUri.getHost() + resultUri.getPath();
            if (TextUtils.isEmpty(userInfo.host)) {
                PrefsUtil.putString("photo", userInfo.headImg);
            } else {
                PrefsUtil.putString("photo", userInfo.uri);
            }
            // Delivered to updatePhotoEvent on the main thread, which shows the image and records
            // it for sign-up.
            EventBus.getDefault().post(userInfo);
        } else {
            showToast("无法裁剪图像");
        }
    }

    /**
     * 处理裁剪错误
     */
    private void handleCropError(@NonNull Intent result) {
        // Uses the crop library's error message when there is one, otherwise a generic toast.
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            showToast(cropError.getMessage());
        } else {
            showToast("未知错误");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePhotoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
        // A non-empty host means a remote URI, loaded by its full uri string; otherwise headImg is
        // loaded as a local file, and only when it is set.
        if (!TextUtils.isEmpty(userInfo.host)) {
            //网络
            Picasso.with(userImage.getContext()).load(userInfo.uri).placeholder(R.drawable.ic_user_default_header)
                    .error(R.drawable.ic_user_default_header).into(userImage);
        } else {
            //本地
            if (!TextUtils.isEmpty(userInfo.headImg)) {
                File file = new File(userInfo.headImg);
                Picasso.with(userImage.getContext()).load(file).placeholder(R.drawable.ic_user_default_header)
                        .error(R.drawable.ic_user_default_header).into(userImage);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Cancelling the timer stops onFinish from dismissing the dialog and entering the app
        // after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The checks run in order and the first one to fail shows its toast and returns: the nickname
     * is optional but must be valid if given, then the password must be present, valid, equal to
     * its confirmation, and different from the phone number. For example, with phone 12345678901,
     * typing 12345678901 as both passwords is rejected by the last check.
     */
    private void submitSignUp(String name, String pwd, String confirmPwd) {
        try {
            if (!TextUtils.isEmpty(name)) {
                if (!ValidationUtil.isValidNickname(name)) {
                    showToast("昵称由汉字,字母,数字组成且不能超过12位");
                    return;
                }
            }

            if (TextUtils.isEmpty(pwd)) {
                showToast("请输入密码");
                return;
            }

            if (!ValidationUtil.isValidPassword(pwd)) {
                showToast("请输入6位及以上的数字、大小写字母");
                return;
            }

            if (!confirmPwd.equals(pwd)) {
                showToast("两次输入的密码不一致");
                return;
            }

            if (pwd.equals(phone)) {
                showToast("您输入的密码过于简单，请重新输入");
                return;
            }


            // Only this MD5 hash of the password is sent, both for the check and for registration.
            final String encryptedPassword = AppInstallUtil.md5(pwd);

            Map<String, String> params = new HashMap<>();
            params.put("passwd", encryptedPassword);

            ApiClient apiClient = FLHApplication.getInstance().getApiClient();
            // checkPassword runs on the io scheduler. A non-zero errcode becomes an error carrying
            // the server message, which skips registration and ends up in the error handler below.
            // A zero errcode chains into register, and both results are handled on the main
            // thread.
            apiClient.getOpenApiService().checkPassword(apiClient.buildRequestBody(params)).subscribeOn(Schedulers.io()).flatMap
                    (new Func1<HttpObj, Observable<HttpObj<SignInfo>>>() {
                        @Override
                        public Observable<HttpObj<SignInfo>> call
                                (HttpObj httpObj) {
                            Observable<HttpObj<SignInfo>> observable = null;
                            if (httpObj.getErrcode() != 0)
                                observable = Observable.error(new Throwable(httpObj.getErrmsg()));
                            else {
                                //注册
                                params.clear();
                                params.put("loginId", phone);
                                params.put("password", encryptedPassword);
                                params.put("vcode", vcode);
                                params.put("vcodeNamespace", "MOBILE_QUICK_LOGIN_VCODE");
                                params.put("openidType", "NATIVE_APP");
                                params.put("unionid", wechatInfo.getUid());
                                params.put("openid", wechatInfo.getOpenid());
                                params.put("nickname", wechatInfo.getName());
                                params.put("headImg", wechatInfo.getIconurl());
                                params.put("sex", wechatInfo.getGender());
                                params.put("country", wechatInfo.getCountry());
                                params.put("machineNo", AppInstallUtil.getDeviceId(SignUpSetInfoActivity.this));
                                params.put("machine", "ANDROID");
                                params.put("registerSource", "INFORMATION_APP");
                                params.put("usedProduct", "ERDUO");
                                params.put("erduoVersion", AppInstallUtil.getVersionName(SignUpSetInfoActivity.this));
                                observable = apiClient.getOpenApiService().register(apiClient.buildRequestBody
                                        (params));
                            }
                            return observable;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(httpObj -> {
                if (httpObj.getErrcode() == 0) {
                    PrefsUtil.putString("token", httpObj.getValue().getToken());
                    PrefsUtil.putString("userId", httpObj.getValue().getUserId());

                    // The "readInfo" cache entry maps user ids to lists and is read, changed and
                    // rewritten. An empty list is set for the new user id, replacing any list
                    // stored for that id. For example, {"7":["a"]} with new id 9 becomes
                    // {"7":["a"],"9":[]}.
                    ACache readCache = ACache.get(AppConfig.READ_TEN_INFO_DIR);
                    Map<String, List<String>> map;
                    String readInfoJson = readCache.getAsString("readInfo");
                    if (TextUtils.isEmpty(readInfoJson)) {
                        map=new HashMap<>();
                    } else {
                        Type type = new TypeToken<HashMap<String,
                                List<String>>>() {}.getType();
                        map= JsonUtil.createGson().fromJson(readInfoJson, type);
                    }
                    map.put(PrefsUtil.getString("userId"), new ArrayList<>());
                    readInfoJson = JsonUtil.createGson().toJson(map);
                    readCache.put("readInfo",readInfoJson);

                    // Picks the head image: with no photo event, the profile icon URL is sent
                    // directly. A local photo, one with an empty host, uploads its cropped path.
                    // Otherwise photoFile's path is uploaded.
                    if (userInfo == null) {
                        LogUtil.verbose("111", "modifyUserInfo");
                        updateUserInfo(name, wechatInfo.getIconurl());
                    } else {
                        if (TextUtils.isEmpty(userInfo.host)) {
                            LogUtil.verbose("111", "new File(userInfo.headImg)");
                            uploadHeadImage(name, new File(userInfo.headImg).getPath());
                        } else {
                            LogUtil.verbose("111", "mFileCamera");
                            uploadHeadImage(name, photoFile.getPath());
                        }
                    }
                    // These posts and the dialog happen at once; the profile update and upload
                    // started above run asynchronously and finish later.
                    EventBus.getDefault().post(httpObj.getValue());
                    EventBus.getDefault().post(new FinishEvent(true));
                    showSuccessDialog(this, httpObj.getValue());
                } else {
                    showToast(httpObj.getErrmsg());
                }
            }, throwable -> {
                // Errors without a message are dropped without a toast.
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    showToast(throwable.getMessage());
                    LogUtil.verbose("signUp error=" + throwable.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadHeadImage(String name, String path) {
        // The object key joins the folder, the user id and the current millis with no separator,
        // so user "42" at millis 1500 gives "FLHApp/headImage/421500.jpg".
        String headImagePath = "FLHApp/headImage/" + PrefsUtil.getString("userId") + new Date().getTime() + ".jpg";
        LogUtil.verbose("OSS", "http://user-images.example/" + headImagePath);

        FLHApplication.getInstance().getOssClient().uploadFile(path, headImagePath,
                new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        LogUtil.verbose("OSSUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                }, new OSSCompletedCallback<PutObjectRequest,
                        PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        LogUtil.verbose("OSSUpload", "UploadSuccess");
                        LogUtil.verbose("OSSUpload", "OSSUpload" + result.getETag());
                        LogUtil.verbose("OSSUpload", "RequestId" + result.getRequestId());
                        // Saves the nickname along with the public address built from the same key
                        // that was just uploaded.
                        updateUserInfo(name, "http://user-images.example/" + headImagePath);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // 请求异常
                        if (clientException != null) {
                            // 本地异常, 如网络异常等
                            clientException.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            LogUtil.info("OSSUploadErrorCode", serviceException.getErrorCode());
                            LogUtil.info("OSSUploadRequestId", serviceException.getRequestId());
                            LogUtil.info("OSSUploadHostId", serviceException.getHostId());
                            LogUtil.info("OSSUploadRawMessage", serviceException.getRawMessage());
                        }
                        // The nickname is still saved, with the WeChat head image as when no photo is chosen.
                        runOnUiThread(() -> showExceptionToast());
                        updateUserInfo(name, wechatInfo.getIconurl());
                    }
                });
    }


    /**
     * Sends userId plus only the non-empty nickname and head image. If the update's errcode is
     * zero, it fetches the full user info, and a non-zero errcode turns into an error. Because
     * observeOn uses the io scheduler, the subscriber writes prefs and posts its event off the
     * main thread.
     */
    private void updateUserInfo(String nickname, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", PrefsUtil.getString("userId"));
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }

        if (!TextUtils.isEmpty(url)) {
            params.put("headImg", url);
        }
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().updateUserInfo(apiClient.buildRequestBody(params)).subscribeOn(Schedulers.io()).flatMap(new Func1<HttpObj, Observable<HttpObj<UserInfo>>>() {
            @Override
            public Observable<HttpObj<UserInfo>> call
                    (HttpObj httpObj) {
                Observable<HttpObj<UserInfo>> observable = null;
                if (httpObj.getErrcode() == 0) {
                    params.clear();
                    params.put("userId", PrefsUtil.getString("userId"));
                    observable = apiClient.getOpenApiService().getUserInfo(apiClient.buildRequestBody(params));
                } else {
                    observable = Observable.error(new Throwable(httpObj.getErrmsg()));
                }
                return observable;
            }
        }).observeOn(Schedulers.io()).subscribe(httpObj -> {
            // Fields default to empty strings, but they are written to prefs only when errcode is
            // zero, and the wx values only when extInfo.WechatInfo is present, so earlier wx prefs
            // stay otherwise.
            String nickName = "";
            String headUrl = "";
            String phone = "";
            String wxNickName = "";
            String wxHeadUrl = "";
            String wxGender = "";
            String wxProvince = "";
            String wxCity = "";
            String wxCountry = "";

            if (httpObj.getErrcode() == 0) {
                nickName = httpObj.getValue().nickname;
                headUrl = httpObj.getValue().headImg;
                phone = httpObj.getValue().mobileNo;

                LogUtil.verbose("nickname=" + nickName);

                PrefsUtil.putString("headUrl", headUrl);
                PrefsUtil.putString("nickName", nickName);
                PrefsUtil.putString("phone", phone);

                if (httpObj.getValue().extInfo != null && httpObj.getValue().extInfo.WechatInfo != null) {
                    wxNickName = httpObj.getValue().extInfo.WechatInfo.screen_name;
                    wxHeadUrl = httpObj.getValue().extInfo.WechatInfo.profile_image_url;
                    wxGender = httpObj.getValue().extInfo.WechatInfo.gender;
                    wxProvince = httpObj.getValue().extInfo.WechatInfo.province;
                    wxCity = httpObj.getValue().extInfo.WechatInfo.city;
                    wxCountry = httpObj.getValue().extInfo.WechatInfo.country;
                    PrefsUtil.putString("wxNickName", wxNickName);
                    PrefsUtil.putString("wxHeadUrl", wxHeadUrl);
                    PrefsUtil.putString("wxGender", wxGender);
                    PrefsUtil.putString("wxProvince", wxProvince);
                    PrefsUtil.putString("wxCity", wxCity);
                    PrefsUtil.putString("wxCountry", wxCountry);
                }

                // Replaces the activity's userInfo from a background thread and posts a UserInfo
                // carrying only the nickname.
                userInfo = new UserInfo();
                userInfo.nickname = nickName;
                EventBus.getDefault().post(userInfo);
            }
        }, throwable -> {
            // Failures are only logged; the user sees nothing.
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                LogUtil.verbose("modifyUserImage And getUserInfo error=" + throwable.getMessage());
            }
        });
    }

    /**
     * The dialog can close in two ways, the user closing it or the timer finishing after 2000 ms,
     * and both call dismissAndEnterApp; the 1000 ms ticks do nothing.
     */
    private void showSuccessDialog(Context context, SignInfo signInfo) {
        SignUpSuccessDialog dialog = new SignUpSuccessDialog(context);
        dialog.show();
        dialog.setListener(new SignUpSuccessDialog.SignUpListener() {
            @Override
            public void onClose() {
                dismissAndEnterApp(dialog, signInfo);
            }

            @Override
            public void onGoHome() {
                // Starts MainActivity and posts GoHome(0) for any subscribers.
                Intent intent = new Intent(SignUpSetInfoActivity.this, MainActivity.class);
                startActivity(intent);
                EventBus.getDefault().post(new GoHome(0));
            }
        });

        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // not care
            }

            @Override
            public void onFinish() {
                dismissAndEnterApp(dialog, signInfo);
            }
        };

        countDownTimer.start();
    }

    private void dismissAndEnterApp(Dialog dialog, SignInfo signInfo) {
        // A null dialog does nothing; otherwise the dialog is dismissed and signInfo with
        // showUserCenter is passed to ShareAuthHelper to finish logging in.
        if (dialog != null) {
            dialog.dismiss();
            ShareAuthHelper.handleLoginResult(signInfo, true, showUserCenter, this);
        }
    }
}
