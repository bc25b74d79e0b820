/*
 * Runs the user profile screen. On creation it fills the head image, both nickname views and the
 * phone from cached preferences, then asks the server whether a shipping address exists and
 * whether a WeChat account is bound. A new head image comes from the camera (after a runtime
 * permission check) or from an image picker. UCrop crops it in place, and the result is posted as
 * a UserInfo event that this same activity receives on the main thread; that handler shows the
 * image, uploads it through the application's OSS client and, on success, submits the resulting
 * URL to the profile API. Nickname and address edits open web pages, and WeChat binding runs a
 * social-login authorization whose ids are sent to the bind API.
 */
package com.syvodor.www.information.ui.user;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseActivity;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.bean.Address;
import com.syvodor.www.information.bean.City;
import com.syvodor.www.information.bean.CityObj;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.HttpObjs;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.bean.WecahtStatus;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.third.ucrop.UCrop;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.DialogHelper;
import com.syvodor.www.information.util.FileUtil;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.PrefsUtil;
import com.syvodor.www.information.util.StatusBarUtil;
import com.syvodor.www.information.widget.CircleImageView;
import com.syvodor.www.information.widget.ForegroundsLinearLayout;
import com.jakewharton.rxbinding.view.RxView;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoActivity extends BaseActivity {
    /**
     * Request code for the camera capture; a RESULT_OK under this code starts a crop of the
     * captured file.
     */
    public static final int REQUEST_CODE_CAMERA = 67;
    /**
     * Request code for the image picker, which is started with isCrop set to true.
     */
    public static final int REQUEST_CODE_ALBUM = 68;

    @BindView(R.id.imgHead)
    CircleImageView imgHead;
    @BindView(R.id.nickname1)
    TextView nickname1;
    @BindView(R.id.nickname2)
    TextView nickname2;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.btn_nickname)
    ForegroundsLinearLayout btnNickname;
    @BindView(R.id.btn_address)
    ForegroundsLinearLayout btnAddress;
    @BindView(R.id.bindWechat)
    TextView bindWechat;

    /**
     * Filled from the server's bind status or a successful bind, and false until one of those
     * answers. It decides whether a tap on the WeChat row starts authorization or opens the
     * binding details page.
     */
    private boolean wechatBound;

    /**
     * File of the latest camera capture. It is also the file uploaded when a crop result carries a
     * host.
     */
    private File photoFile;
    /**
     * Content URI (API 24 and up) or file URI of photoFile that is handed to the camera; after a
     * successful capture it is both crop source and crop destination.
     */
    private Uri cameraUri;
    /**
     * Request code for the camera permission prompt, matched again in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 0x7f;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The white back icon and red toolbar background are applied only when a support action
        // bar is set.
        if (getSupportActionBar() != null) {
            toolbar.setNavigationIcon(R.drawable.ic_back_white);
            toolbar.setBackgroundResource(R.color.colorRed);
        }
        setTitleText(getString(R.string.title_user_info));
        setToolbarSplitVisibility(View.GONE);
        setTitleColor(ContextCompat.getColor(this, R.color.font_white));

        // Cached values appear at once; the two network calls that follow refresh only the address
        // line and the WeChat label when they answer.
        showCachedUserInfo();
        loadAddressStatus();
        loadWechatBindStatus();

        // Registering lets this activity receive the UserInfo events it posts itself from
        // handleCropResult; onDestroy undoes it.
        EventBus.getDefault().register(this);

    }

    @Override
    public void initStatusBar() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorRed), 0);
    }


    @Override
    protected void initEvents() {
        // Each click stream keeps only the first click in every 500 ms window, so a double tap
        // cannot open two sheets or two pages.
        RxView.clicks(imgHead).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(v -> {
            showUploadPhotoDialog();
        });
        // The nickname and address rows open web pages; the page title travels under
        // key_title_text and the URL under EXTRA_TEXT.
        RxView.clicks(btnNickname).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(v -> {
            Intent intent = new Intent(this, BaseWebActivity.class);
            intent.putExtra("key_title_text", "修改昵称");
            intent.putExtra(Intent.EXTRA_TEXT, "http://auth.example/user/profile-edit-nickname/");
            startActivity(intent);
        });
        RxView.clicks(btnAddress).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(v -> {
            Intent intent = new Intent(this, BaseWebActivity.class);
            intent.putExtra("key_title_text", "修改收货信息");
            intent.putExtra(Intent.EXTRA_TEXT, "http://auth.example/user/profile-address-list");
            startActivity(intent);
        });
        RxView.clicks(bindWechat).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(v -> {
            // When unbound, authorization starts only if the WeChat app is installed; when bound,
            // the details page opens with the bind flag.
            if (!wechatBound) {
                if (AppInstallUtil.isWechatInstalled(this)) {
                    LogUtil.debug("user info", "点击");
                    startWechatAuth(this, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    showToast("您还没有安装微信");
                }
            } else {
                Intent intent = new Intent(UserInfoActivity.this, UserWechatActivity.class);
                intent.putExtra("isBind", wechatBound);
                startActivity(intent);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //微信授权回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // A cancelled camera or crop returns another code and is ignored here; a failed crop
        // comes back with the result code UCrop.RESULT_ERROR.
        if (resultCode == RESULT_OK) {
            // Example of the full path: the camera returns RESULT_OK with code 67, so
            // cropImage(cameraUri) runs. The crop then returns RESULT_OK with UCrop.REQUEST_CROP,
            // so handleCropResult reads the output.
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
                case REQUEST_CODE_CAMERA:
                    if (cameraUri != null) {
                        cropImage(cameraUri);
                    }
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * Loads the head image only when a URL is cached, so otherwise the layout's default stays;
     * both nickname views and the phone get whatever the preferences return.
     */
    private void showCachedUserInfo() {
        String headUrl = PrefsUtil.getString("headUrl");
        String nickName = PrefsUtil.getString("nickName");
        String phoneNumber = PrefsUtil.getString("phone");
        if (!TextUtils.isEmpty(headUrl)) {
            Picasso.with(imgHead.getContext()).load(headUrl).placeholder(R.drawable.ic_user_default_header).error(R.drawable.ic_user_default_header).into(imgHead);
        }
        nickname1.setText(nickName);
        nickname2.setText(nickName);
        phone.setText(phoneNumber);
    }

    /**
     * Bottom sheet offering camera or album; each choice starts its flow first and then dismisses
     * the sheet.
     */
    private void showUploadPhotoDialog() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_bottom_sheet_upload_photo, null);
        dialog.setContentView(dialogView);
        dialog.show();
        TextView camera = (TextView) dialogView.findViewById(R.id.camera);
        TextView album = (TextView) dialogView.findViewById(R.id.album);
        RxView.clicks(camera).subscribe((avoid) -> {
            checkCameraPermission();
            dialog.dismiss();
        });
        RxView.clicks(album).subscribe((avoid) -> {
            Intent intent = new Intent(this, ImagePickerActivity.class);
            intent.putExtra("isCrop", true);
            startActivityForResult(intent, REQUEST_CODE_ALBUM);
            dialog.dismiss();
        });
    }

    /**
     * Before Android 6.0 the camera permission is granted at install time, so the camera opens
     * directly.
     */
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                //判断是否需要 向用户解释，为什么要申请该权限
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && PrefsUtil.getBoolean("isPermissionRefuse")) {
                    // Reached when isPermissionRefuse is already true and the system no longer
                    // offers a rationale; the user is sent to the settings screen instead of being
                    // asked again.
                    DialogHelper.showPermissionDialog(this, "在设置-应用-示例应用-权限中开启照相机权限,以正常使用二维码扫描功能");
                } else {
                    // The flag is set on the first request, which makes a later refusal without
                    // rationale lead to the settings dialog above.
                    PrefsUtil.putBoolean("isPermissionRefuse", true);
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                }
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant for this request code opens the camera. A denial does nothing here, and the
        // next tap goes through checkCameraPermission again.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Creates a JPEG named by the current milliseconds in the camera directory and asks a camera
     * app to write the photo into it.
     */
    public void openCamera() {
        FileUtil.ensureDirectory(FileUtil.getRootPath(FLHApplication.getInstance()) + AppConfig.CAMERA_DIR, false);
        photoFile = FileUtil.createFile(AppConfig.CAMERA_DIR, System.currentTimeMillis() + ".jpeg");
        // A null file means storage could not be used; no camera intent is sent and cameraUri
        // keeps its previous value.
        if (photoFile == null) {
            showToast(getString(R.string.sd_error));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraUri = FileProvider.getUriForFile(FLHApplication.getInstance(), "com.syvodor.www.information.fileProvider", photoFile);
            } else {
                cameraUri = Uri.fromFile(photoFile);
            }
            LogUtil.debug("mCameraUri=" + cameraUri);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        }
    }

    private void cropImage(@NonNull Uri sourceUri) {
        // 裁剪结果写回源文件
        UCrop uCrop = UCrop.of(sourceUri, sourceUri);
        uCrop = configureCrop(uCrop);
        // Opens the crop screen for a result, which comes back to onActivityResult under
        // UCrop.REQUEST_CROP.
        uCrop.start(this);
    }

    /**
     * Applies the crop output settings: JPEG format at quality 90.
     *
     * @param uCrop - Crop object you want to configure
     * @return - Crop object configured with all given options
     */
    private UCrop configureCrop(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        //设置裁剪格式
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        return uCrop.withOptions(options);
    }

    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.headImg = resultUri.getPath();
            userInfo.scheme = resultUri.getScheme();
            userInfo.host = resultUri.getHost();
            userInfo.uri = resultUri.getScheme() + "://" + resultUri.getHost() + resultUri.getPath();
            LogUtil.debug("User Uri=" + userInfo.uri);
            if (TextUtils.isEmpty(userInfo.host)) {
                PrefsUtil.putString("photo", userInfo.headImg);//先缓存
            } else {
                PrefsUtil.putString("photo", userInfo.uri);//先缓存
            }
            // The event is delivered to updateUserInfoEvent in this activity, which shows the
            // image and starts the upload.
            EventBus.getDefault().post(userInfo);
        } else {
            showToast("无法裁剪图像");
        }
    }


    /**
     * Shows the message of the error attached by the crop library, or a generic toast when none is
     * attached.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            showToast(cropError.getMessage());
        } else {
            showToast("未知错误");
        }
    }

    /**
     * Receives UserInfo events on the main thread. Only non-empty fields are applied, so an event
     * that carries just a nickname or just an area updates only those views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.headImg)) {
            // A result with a host is displayed from its URI, but the uploaded file is photoFile.
            // A result without a host is displayed and uploaded from its own path.
            if (!TextUtils.isEmpty(userInfo.host)) {
                LogUtil.debug("+++++User.uri=" + userInfo.uri);
                Picasso.with(imgHead.getContext()).load(userInfo.uri).placeholder(R.drawable.ic_user_default_header).error(R.drawable.ic_user_default_header).into(imgHead);
                uploadHeadImage(photoFile.getPath());
            } else {
                LogUtil.debug("------UserHeadImg=" + userInfo.headImg);
                Picasso.with(imgHead.getContext()).load(new File(userInfo.headImg)).placeholder(R.drawable.ic_user_default_header).error(R.drawable.ic_user_default_header).into(imgHead);
                uploadHeadImage(new File(userInfo.headImg).getPath());
            }

        }
        if (!TextUtils.isEmpty(userInfo.nickname)) {
            nickname1.setText(userInfo.nickname);
            nickname2.setText(userInfo.nickname);
        }
        // Any non-empty area only marks the address line as set; the area text itself is not
        // shown.
        if (!TextUtils.isEmpty(userInfo.area)) {
            address.setText("已设置");
        }
    }

    /**
     * Uploads under a key built from userId followed directly by the current milliseconds. For
     * example, user 42 at 1700000000000 gives FLHApp/headImage/421700000000000.jpg. The loading
     * dialog stays up until the submit call finishes or the upload fails.
     */
    private void uploadHeadImage(String picPath) {
        showLoadingDialog();
        String filename = "FLHApp/headImage/" + PrefsUtil.getString("userId") + new Date().getTime() + ".jpg";
        LogUtil.debug("http://oss-bucket.example/" + filename);
        FLHApplication.getInstance().getOssClient().uploadFile(picPath, filename, new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                logProgress(request, currentSize, totalSize);
            }

            private void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
                LogUtil.debug("OSSUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure(request, clientException, serviceException);

            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            private void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtil.debug("OSSUpload", "UploadSuccess");
                LogUtil.debug("OSSUpload", "OSSUpload" + result.getETag());
                LogUtil.debug("OSSUpload", "RequestId" + result.getRequestId());
                // The public URL is the fixed bucket prefix plus the same key used for the upload,
                // so server and storage agree on the object.
                submitHeadImage("http://oss-bucket.example/" + filename);
            }

            private void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                dismissLoadingDialog();
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    LogUtil.e("OSSUploadErrorCode", serviceException.getErrorCode());
                    LogUtil.e("OSSUploadRequestId", serviceException.getRequestId());
                    LogUtil.e("OSSUploadHostId", serviceException.getHostId());
                    LogUtil.e("OSSUploadRawMessage", serviceException.getRawMessage());
                }
                // The picked image was not saved: the saved head image (or the default) comes back.
                runOnUiThread(() -> {
                    showExceptionToast();
                    String headUrl = PrefsUtil.getString("headUrl");
                    // A null load makes Picasso show the placeholder, so the default head image
                    // returns when no URL is cached.
                    Picasso.with(imgHead.getContext()).load(TextUtils.isEmpty(headUrl) ? null : headUrl).placeholder(R.drawable.ic_user_default_header).error(R.drawable.ic_user_default_header).into(imgHead);
                });
            }
        });
    }

    /**
     * Sends the uploaded URL to the profile API, where an errcode of 0 counts as success. The
     * dialog cannot be cancelled, and its confirm button is what stores headUrl, so
     * showCachedUserInfo shows the new image on the next visit.
     */
    private void submitHeadImage(String headImageUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PrefsUtil.getString("userId"));
        params.put("headImg", headImageUrl);
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().updateUserInfo(apiClient.buildRequestBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            dismissLoadingDialog();
            if (response.getErrcode() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle("");
                builder.setMessage("上传头像成功");
                builder.setPositiveButton(getString(R.string.action_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PrefsUtil.putString("headUrl", headImageUrl);
                    }
                });
                builder.show();
            } else {
                showToast(response.getErrmsg());
            }
        }, e -> {
            dismissLoadingDialog();
            showExceptionToast();
        });
    }

    /**
     * Queries the user's address list with needDefault false, nested under condition. The line
     * reads set when errcode is 0 and at least one address returns, and not set for an empty or
     * null list; on a request error the text is left as it was.
     */
    private void loadAddressStatus() {
        //搜索条件
        Map<String, Object> condition = new HashMap<>();
        condition.put("userId", PrefsUtil.getString("userId"));
        condition.put("needDefault", false);
        Map<String, Object> params = new HashMap<>();
        params.put("condition", condition);
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().queryAddressList(apiClient.buildRequestBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpObjs<List<Address>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showExceptionToast();
            }

            @Override
            public void onNext(HttpObjs<List<Address>> addressRecords) {
                handleAddress(addressRecords);
            }

            private void handleAddress(HttpObjs<List<Address>> addressRecords) {
                if (addressRecords.getErrcode() == 0 && addressRecords.getValues() != null && addressRecords.getValues().size() > 0) {
                    address.setText("已设置");
                } else {
                    address.setText("未设置");
                }
            }
        });
    }

    /**
     * Reads a UTF-8 JSON asset whole, closes the source, and parses it with the API client's Gson
     * into a CityObj whose RECORDS list is returned. An IOException from opening or reading goes
     * to the caller.
     */
    private List<City> loadCitiesFromAsset(String path) throws IOException {
        InputStream in = getAssets().open(path);
        BufferedSource bufferedSource = Okio.buffer(Okio.source(in));
        String json = bufferedSource.readUtf8();
        bufferedSource.close();
        CityObj cityObj = FLHApplication.getInstance().getApiClient().getGson().fromJson(json, CityObj.class);
        return cityObj.RECORDS;
    }

    /**
     * The label shows bound only when the status value exists and has a non-empty appOpenId; a
     * null value or an empty id both mean unbound. On a request error, wechatBound keeps its
     * current value.
     */
    private void loadWechatBindStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PrefsUtil.getString("userId"));
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().queryWechatStatus(apiClient.buildRequestBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpObj<WecahtStatus>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showExceptionToast();
            }

            @Override
            public void onNext(HttpObj<WecahtStatus> httpObj) {
                handleWechatStatus(httpObj);
            }

            private void handleWechatStatus(HttpObj<WecahtStatus> httpObj) {
                if (httpObj.getValue() == null) {
                    bindWechat.setText(R.string.user_wechat_unbind);
                    wechatBound = false;
                } else {
                    if (TextUtils.isEmpty(httpObj.getValue().appOpenId)) {
                        bindWechat.setText(R.string.user_wechat_unbind);
                        wechatBound = false;
                    } else {
                        bindWechat.setText(R.string.user_wechat_bind);
                        wechatBound = true;
                    }
                }
            }
        });
    }

    /**
     * Sends the authorized ids with openIdType NATIVE_APP. On errcode 0 the flag and label switch
     * to bound and the details page opens; otherwise the server message is shown.
     */
    private void bindWechat(String unionId, String openId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", PrefsUtil.getString("userId"));
        params.put("openId", openId);
        params.put("unionid", unionId);
        params.put("openIdType", "NATIVE_APP");
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        apiClient.getOpenApiService().bindWechatAccount(apiClient.buildRequestBody(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<HttpObj>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showExceptionToast();
            }

            @Override
            public void onNext(HttpObj httpObj) {
                handleBindResult(httpObj);
            }

            private void handleBindResult(HttpObj httpObj) {
                if (httpObj.getErrcode() == 0) {
                    wechatBound = true;
                    bindWechat.setText(R.string.user_wechat_bind);
                    Intent intent = new Intent(UserInfoActivity.this, UserWechatActivity.class);
                    startActivity(intent);
                } else {
                    showToast(httpObj.getErrmsg());
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Closes any loading dialog when the screen starts again, unless an authorization has
        // already succeeded.
        if (!authSucceeded) {
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onRestart() {
        // Runs before onStart when the activity comes back from being stopped, and closes the
        // loading dialog whatever authSucceeded holds.
        super.onRestart();
        dismissLoadingDialog();
    }

    /**
     * Set true by a completed authorization and false by an error or cancel; only onStart reads
     * it.
     */
    private boolean authSucceeded;

    /**
     * Callbacks for the authorization started by startWechatAuth. Completion passes the unionid
     * and openid entries of the returned map to bindWechat.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            authSucceeded = true;
            LogUtil.debug("user info", "user info:" + data.toString());
            dismissLoadingDialog();
            bindWechat(data.get("unionid"), data.get("openid"));
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            authSucceeded = false;
            dismissLoadingDialog();
            showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            authSucceeded = false;
            dismissLoadingDialog();
            showToast("授权取消");
        }
    };


    private void startWechatAuth(Activity activity, SHARE_MEDIA shareMedia, UMAuthListener listener) {
        // Asks the social SDK for the user's platform info, which runs the authorization; the
        // outcome arrives at the given listener.
        UMShareAPI api = UMShareAPI.get(activity);
        api.getPlatformInfo(activity, shareMedia, listener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of UserInfo events to the destroyed activity, pairing with the register
        // call in initData.
        EventBus.getDefault().unregister(this);
    }
}
