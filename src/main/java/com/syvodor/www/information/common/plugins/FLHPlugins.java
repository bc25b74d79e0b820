/*
 * Connects JavaScript calls from a Cordova web page to native Android screens, stored preferences,
 * sharing, the clipboard and photo upload. execute routes each action name to a handler. A handler
 * usually reads the first argument object and then does one of three things: answers through the
 * CallbackContext, starts an Activity, or posts an EventBus event for other screens to act on.
 * Several handlers park their CallbackContext in static fields of BaseWebActivity so that a later
 * native step can answer the page. The photo path runs from the dialog through the permission
 * request, camera or picker, onActivityResult, compression and upload, with the camera file and
 * Uri held in fields between those calls.
 */
package com.syvodor.www.information.common.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.syvodor.www.information.AppConfig;
import com.syvodor.www.information.FLHApplication;
import com.syvodor.www.information.MainActivity;
import com.syvodor.www.information.R;
import com.syvodor.www.information.base.BaseWebActivity;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.ShareContent;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.SwitchTab;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.bean.WebReload;
import com.syvodor.www.information.bean.event.ControlHeadEle;
import com.syvodor.www.information.bean.event.FinishEvent;
import com.syvodor.www.information.bean.event.FinishWeb;
import com.syvodor.www.information.bean.event.JsChangeView;
import com.syvodor.www.information.bean.event.JsMain;
import com.syvodor.www.information.bean.event.NoticeUnReadEvent;
import com.syvodor.www.information.bean.event.ReplyEvent;
import com.syvodor.www.information.http.ApiClient;
import com.syvodor.www.information.ui.home.ImageLoopActivity;
import com.syvodor.www.information.ui.user.SignInHomeActivity;
import com.syvodor.www.information.ui.user.ImagePickerActivity;
import com.syvodor.www.information.ui.user.UserInviteShareActivity;
import com.syvodor.www.information.ui.user.UserWechatActivity;
import com.syvodor.www.information.util.ActivityUtil;
import com.syvodor.www.information.util.AppInstallUtil;
import com.syvodor.www.information.util.FileUtil;
import com.syvodor.www.information.util.JsonUtil;
import com.syvodor.www.information.util.LogUtil;
import com.syvodor.www.information.util.Network;
import com.syvodor.www.information.util.PrefsUtil;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * cordova插件
 */

public class FLHPlugins extends CordovaPlugin  {
    /**
     * The JPEG the camera writes into. startCamera sets it, onActivityResult reads it on API 24
     * and above, and a cancelled or failed result clears it.
     */
    private File mFileCamera;
    /**
     * Uri handed to the camera as its output. Below API 24 it is a file Uri, and onActivityResult
     * rebuilds the File from its path.
     */
    private Uri mCameraUri;

    /**
     * Request codes that onActivityResult and onRequestPermissionResult use to tell their results
     * apart, so each value must stay distinct.
     */
    private final int REQUEST_CODE_PHOTO = 1000;
    private final int PERMISSION_REQUEST = 1001;
    private final int REQUEST_CAMERA = 1002;
    /**
     * Used for the login screen. onActivityResult skips this code entirely, so a login result
     * never touches the photo state.
     */
    private final int REQUEST_LOGIN = 1003;


    // 重写execute方法，响应JavaScript调用

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Each branch compares the exact action string the page sends. Names that match no branch
        // do nothing, and the page gets no answer for them.
        if (action.equals("isLogin")) {
            this.isLogin(callbackContext);
        } else if (action.equals("showLogin")) {
            this.showLogin(callbackContext, args);
        } else if (action.equals("getLocationInfo")) {
            this.getLocationInfo(callbackContext);
        } else if(action.equals("showBindWechat")) {
            this.showBindWechat(callbackContext);
        } else if(action.equals("changeView")) {
            // changeView, getUserInfo, setTokenInfo and setHelpDetailTitle do not catch
            // JSONException, so malformed arguments propagate out of execute to Cordova instead of
            // being swallowed.
            this.changeView(args);
        } else if(action.equals("getUserInfo")) {
            this.getUserInfo(args);
        } else if (action.equals("showUserCenter")) {
            this.showUserCenter(callbackContext);
        } else if (action.equals("getPhotoUrl")) {
            this.getPhotoUrl(callbackContext);
        } else if (action.equals("showWebActivity")) {
            this.showWebActivity(args);
        } else if (action.equals("isConnected")) {
            this.isConnected(callbackContext);
        } else if (action.equals("clipText")) {
            this.clipText(args, callbackContext);
        } else if (action.equals("share")) {
            this.share(args, callbackContext);
        }else if (action.equals("newShare")) {
            this.newShare(args, callbackContext);
        } else if (action.equals("setTokenInfo")) {
            this.setTokenInfo(args);
        } else if (action.equals("setHelpDetailTitle")) {
            this.setHelpDetailTitle(args);
        } else if (action.equals("showMainByTabId")) {
            this.showMainByTabId(args, callbackContext);
        } else if (action.equals("controlHeadEle")) {
            this.controlHeadEle(args, callbackContext);
        } else if (action.equals("showPictures")) {
            this.showPictures(args, callbackContext);
        } else if (action.equals("getDeviceToken")) {
            this.getDeviceToken(callbackContext);
        } else if (action.equals("isCloseActivity")) {
            this.isCloseActivity(args, callbackContext);
        } else if (action.equals("getSign")) {
            this.getSign(args, callbackContext);
        } else if(action.equals("comment")) {
            this.comment(callbackContext);
        }else if(action.equals("reply")) {
            this.reply(args, callbackContext);
        }else if(action.equals("getCurUserInfo")) {
            this.getCurUserInfo(callbackContext);
        }else if(action.equals("showCommentDetail")) {
            this.showCommentDetail(args);
        }else if(action.equals("updateMsgState")) {
            this.updateMsgState(args, callbackContext);
        }else if(action.equals("updateNoticeCount")) {
            this.updateNoticeCount(args, callbackContext);
        }else if(action.equals("close")) {
            this.close(callbackContext);
        }else if(action.equals("showInviteShare")) {
            this.showInviteShare(args, callbackContext);
        }
        // Reached for every action, matched or not, and for any handler that caught its own error.
        return true;
    }

    /**
     * 获取签名
     */
    private void getSign(JSONArray args, CallbackContext callbackContext) {
        // The signature is the SHA-1 of the page's accessToken followed by a fixed string, so the
        // same token always yields the same signature.
        JSONObject jsonObject = null;
        try {
            jsonObject = args.getJSONObject(0);
            String accessToken = jsonObject.getString("accessToken");
            String seekInfo = AppInstallUtil.decode("fnJWS0FebStObWp0K29yQVNZUl9obU9IXV1UWX1Mak90fStNK09LdXx9S0kuVXx/f0xtXWFIU2FdfWFSQVVjY0MvVk9SSVBfKyJWLn5rKVZpTGF/dS9Pf2pxbHZySi9Pfn1tSF5wbmJ2QipDdV9DUndLflVYUmlNeE53VmlTVXwpS3x5Typ8WGMjKVQiTHZMI25sck1WYisqeU5sdHwoT0MtUkNRQ31zIiJ+V2Job31SLk55T31WTykjTn95VEhpUEFubWtuT2x8cyxQTUErfnp1QXwpXS5zSHooQXdoT25iYm9fbE5oKHVjeVkiV0JqLF1UTmpDblJYI31Ya1x5SQ==");
            // Order matters: the token comes first and the decoded constant second. Swapping them
            // changes the hash the server compares against.
            String signInput = new StringBuilder().append(accessToken).append(seekInfo).toString();
            LogUtil.verbose("FLHPlugins","sha1="+AppInstallUtil.sha1(signInput));
            callbackContext.success(AppInstallUtil.sha1(signInput));
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the first argument is not an object or lacks accessToken. The page gets
            // this error text instead of a hash.
            callbackContext.error("获取签名失败");
        }
    }

    /**
     * 查看所有图片
     * @param args 图片地址
     */
    private void showPictures(JSONArray args, CallbackContext callbackContext) {
        try {
            // The first argument must be an array of image addresses, passed on as its JSON text.
            // The second argument is the start index, and no range check happens here.
            String imageStr = args.getJSONArray(0).toString();
            int index = args.getInt(1);
            Activity activity = cordova.getActivity();
            Intent intent = new Intent(activity, ImageLoopActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("imageStr", imageStr);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备token
     */
    private void getDeviceToken(CallbackContext callbackContext) {
        // Returns whatever string PrefsUtil holds under deviceToken, with no check for an empty
        // value.
        callbackContext.success(PrefsUtil.getString("deviceToken"));
    }

    /**
     * 是否关闭当前页面
     */
    private void isCloseActivity(JSONArray args, CallbackContext callbackContext) {
        LogUtil.verbose("FLHPlugins","isCloseActivity: " + args.toString());
        JSONObject jsonObject = null;
        try {
            jsonObject = args.getJSONObject(0);
            // getBoolean throws if isClosed is missing, and the catch then leaves the page
            // unanswered.
            boolean isClosed = jsonObject.getBoolean("isClosed");
            LogUtil.verbose("FLHPlugins","isClosed=" + isClosed);
            // Only true posts FinishWeb. Sending false does nothing at all.
            if(isClosed) {
                EventBus.getDefault().post(new FinishWeb(isClosed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制头部元素
     */
    private void controlHeadEle(JSONArray args, CallbackContext callbackContext) {
        try {
            // Guards against a missing, empty or JSON-null first argument, in which case no event
            // is posted.
            if(args!=null && args.length()>0 && !args.isNull(0)){
                JSONObject jsonObject = args.getJSONObject(0);
                ControlHeadEle controlHeadEle = new ControlHeadEle();
                // showShare is copied only when present. Otherwise the ControlHeadEle keeps its
                // own default.
                if ((jsonObject.has("showShare"))) {
                    controlHeadEle.setShowShare(jsonObject.getBoolean("showShare"));
                }
                // Tags the event with the simple class name of the hosting Activity, so
                // subscribers can tell which screen asked.
                controlHeadEle.setActivityName(cordova.getActivity().getClass().getSimpleName());
                EventBus.getDefault().post(controlHeadEle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开指定的tab页面
     */
    private void showMainByTabId(JSONArray args, CallbackContext callbackContext) {
        LogUtil.verbose("FLHPlugins","showMainByTabId: " + args.toString());
        JSONObject jsonObject = null;
        try {
            jsonObject = args.getJSONObject(0);
            // Expects the shape {router:{state, parms}, tabId}. The keys are read exactly as
            // spelled, and a missing one aborts before MainActivity is started.
            JSONObject route = jsonObject.getJSONObject("router");
            String name = route.getString("state");
            JSONObject params = route.getJSONObject("parms");
            int tabId = jsonObject.getInt("tabId");
            LogUtil.verbose("FLHPlugins","tabId: " + tabId);
            // The route reaches MainActivity through the JsMain event posted afterwards, not as
            // Intent extras.
            Intent intent = new Intent(cordova.getActivity(),MainActivity.class);
            cordova.getActivity().startActivity(intent);
            EventBus.getDefault().post(new JsMain(name,params,tabId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示分享组件
     */
    private void share(JSONArray args, CallbackContext callbackContext) {
        LogUtil.verbose("FLHPlugins","args:" + args.toString());
        JSONObject jsonObject = null;
        try {
            jsonObject = args.getJSONObject(0);
            // All six keys are required. If any one is missing, getString throws, and neither the
            // share nor the count happens.
            final String platform = jsonObject.getString("platform");// 平台微信，朋友圈
            final String sharedImage = jsonObject.getString("sharedImage");// 图片
            final String sharedTitle = jsonObject.getString("sharedTitle");// 标题
            final String sharedText = jsonObject.getString("sharedText");// 文字
            final String sharedUrl = jsonObject.getString("sharedUrl");// 链接
            final String contentId = jsonObject.getString("contentId");// 内容id
            // 要在UI线程执行
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty sharedUrl skips both the share and the count.
                    if(!TextUtils.isEmpty(sharedUrl)) {
                        // A platform other than these two names skips the share but still falls
                        // through to shareCount. For example, "QQ" only increments the server
                        // count.
                        switch (platform) {
                            case "WEIXIN":
                                shared(SHARE_MEDIA.WEIXIN, sharedImage, sharedTitle, sharedText, sharedUrl);
                                break;
                            case "WEIXIN_CIRCLE":
                                shared(SHARE_MEDIA.WEIXIN_CIRCLE, sharedImage, sharedTitle, sharedText, sharedUrl);
                                break;
                        }
                        // The count is sent as soon as the share is launched, whatever the user
                        // then does in the share sheet.
                        shareCount(contentId);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 执行分享操作
     */
    private void shared(SHARE_MEDIA platform,String sharedImage, String sharedTitle, String sharedText, String sharedUrl) {
        final Activity activity = cordova.getActivity();
        UMImage image;
        // With no image address, the launcher icon is decoded and used as the thumbnail. Otherwise
        // UMImage is given the address string.
        if(TextUtils.isEmpty(sharedImage)) {
            image = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
        }else {
            image = new UMImage(activity,sharedImage);
        }

        UMWeb web = new UMWeb(sharedUrl);
        web.setTitle(sharedTitle);//标题
        web.setThumb(image);  //缩略图
        web.setDescription(sharedText);//描述
        new ShareAction(activity).setPlatform(platform)
                .setCallback(umShareListener != null ? umShareListener : new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(activity, "分享取消了", Toast.LENGTH_SHORT).show();
                    }
                })
                .withMedia(web)
                .share();
    }

    /**
     * 统计分享次数
     */
    private void shareCount(String contentId) {
        // The server expects the lowercase key contentid.
        Map<String, String> params = new HashMap();
        params.put("contentid", contentId);
        ApiClient apiClient = FLHApplication.getInstance().getApiClient();
        // The request runs on the IO scheduler. Both handlers are empty, so success and failure
        // are ignored and the page is not told either way.
        apiClient.getOpenApiService().addShareCount(apiClient.buildRequestBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpObj>() {
                    @Override
                    public void call(HttpObj result) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Listener consulted by shared before it falls back to the toast listener.
     */
    private UMShareListener umShareListener;
    /**
     * 新的分享
     */
    private void newShare(JSONArray args, CallbackContext callbackContext) {
        LogUtil.verbose("FLHPlugins","newsShare args:" + args.toString());
        JSONObject jsonObject = null;
        try {
            jsonObject = args.getJSONObject(0);
            // Writes process-wide static fields, which updateMsgState and showCommentDetail later
            // read. Fields are set one by one, so if sharedTitle is missing, url and imageUrl are
            // already replaced while title and text keep their old values.
            ShareContent.url = jsonObject.getString("sharedUrl");// 链接
            ShareContent.imageUrl = jsonObject.getString("sharedImage");// 图片
            ShareContent.title = jsonObject.getString("sharedTitle");// 标题
            ShareContent.text = jsonObject.getString("sharedText");// 文字
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void comment(CallbackContext callbackContext) {
        // Replaces any callback parked earlier for comments. Nothing is sent to the page here.
        BaseWebActivity.commentCallback = callbackContext;
        LogUtil.verbose("FLHPlugins", "comment");
    }

    public void reply(JSONArray args, CallbackContext callbackContext) {
        LogUtil.verbose("FLHPlugins","reply args:" + args.toString());
        // Parked before parsing, so it stays in place even if the arguments fail to parse.
        // getPhotoUrl and updateMsgState share this field, and the latest call replaces the
        // earlier callback.
        BaseWebActivity.pendingCallback = callbackContext;
        try {
            JSONObject jsonObject = args.getJSONObject(0);
            // commentId, storey, toUserId, toUserName and toUserPic are required. The remaining
            // keys fall back to an empty string.
            String commentId = jsonObject.getString("commentId");
            int storey = jsonObject.getInt("storey");
            String toUserId = jsonObject.getString("toUserId");
            String toUserName = jsonObject.getString("toUserName");
            String toUserPic = jsonObject.getString("toUserPic");
            String contentTitle=jsonObject.has("contentTitle")?jsonObject.getString("contentTitle"):"";
            String contentId=jsonObject.has("contentId")?jsonObject.getString("contentId"):"";
            String categoryCode=jsonObject.has("categoryCode")?jsonObject.getString("categoryCode"):"";
            String replyId = jsonObject.has("replyId")?jsonObject.getString("replyId"):"";
            // A JSON null url becomes "" rather than going through getString, so the text null is
            // never passed on. Both {"url":null} and a missing url give "".
            String url = jsonObject.has("url")?jsonObject.isNull("url")?"":jsonObject.getString("url"):"";
            String linkType = jsonObject.has("linkType")?jsonObject.getString("linkType"):"";

            ReplyEvent replyEvent = new ReplyEvent(commentId, storey, toUserId, toUserName, toUserPic,replyId,
                    contentTitle,contentId,categoryCode,url,linkType);
            EventBus.getDefault().post(replyEvent);
            // A static flag on BaseWebActivity decides whether the current page is left once the
            // reply event is posted.
            if(BaseWebActivity.finishOnReply) {
                ActivityUtil.goBack(cordova.getActivity());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void getCurUserInfo(CallbackContext callbackContext) {
        // Assembled from stored preferences on each call and sent to the page as the JSON text
        // JsonUtil produces.
        UserInfo user = new UserInfo();
        user.userId = PrefsUtil.getString("userId");
        user.headImg = PrefsUtil.getString("headUrl");
        user.nickname = PrefsUtil.getString("nickName");
        callbackContext.success(JsonUtil.toJson(user));
    }

    public void updateMsgState(JSONArray args, CallbackContext callbackContext) {
        LogUtil.verbose("FLHPlugins","updateMsgState args:" + args.toString());
        // Parks the callback in the same shared field as reply and getPhotoUrl. The detail screen
        // opened below is left to use it.
        BaseWebActivity.pendingCallback = callbackContext;
        try {
            JSONObject jsonObject = args.getJSONObject(0);
            String msgId = jsonObject.getString("msgId");
            String contentId = jsonObject.getString("contentId");
            String commentId = jsonObject.getString("commentId");
            // The page's type key becomes key_link_type on the detail screen.
            int linkType = jsonObject.getInt("type");
            String status = jsonObject.getString("status");

            Intent intent = new Intent(cordova.getActivity(), BaseWebActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, ShareContent.url);
            intent.putExtra("key_title_text","评论详情");
            intent.putExtra("key_news_id", contentId);
            intent.putExtra("key_link_type", linkType);
            // The message id and read status are passed through as extras, in addition to what
            // showCommentDetail sends.
            intent.putExtra("key_msg_id", msgId);
            intent.putExtra("key_msg_read_status", status);
            // The ids are concatenated into the query as given.
            String url = "http://news.example/info/comment/detail?contentId=" + contentId + "&commentsId=" + commentId;
            LogUtil.verbose("---------"+url);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            cordova.getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateNoticeCount(JSONArray args, CallbackContext callbackContext) {
        LogUtil.verbose("FLHPlugins","updateNoticeCount args:" + args.toString());
        // The arguments are only logged. The posted event carries no count.
        EventBus.getDefault().post(new NoticeUnReadEvent());
    }

    private void showCommentDetail(JSONArray args) {
        LogUtil.verbose("FLHPlugins","showCommentDetail:" + args.toString());
        try {
            JSONObject jsonObject = args.getJSONObject(0);
            String contentId = jsonObject.getString("contentId");
            String commentId = jsonObject.getString("commentId");
            // Same screen and extras as updateMsgState, but without message extras and without
            // parking a callback.
            int linkType = jsonObject.getInt("type");

            Intent intent = new Intent(cordova.getActivity(), BaseWebActivity.class);
            intent.putExtra(Intent.EXTRA_TEXT, ShareContent.url);
            intent.putExtra("key_title_text","评论详情");
            intent.putExtra("key_news_id", contentId);
            intent.putExtra("key_link_type", linkType);
            String url = "http://news.example/info/comment/detail?contentId=" + contentId + "&commentsId=" + commentId;
            LogUtil.verbose("---------"+url);
            intent.putExtra(Intent.EXTRA_TEXT, url);
            cordova.getActivity().startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showInviteShare(JSONArray args, CallbackContext callbackContext) {
        LogUtil.verbose("FLHPlugins","showInviteShare:" + args.toString());
        try {
            JSONObject jsonObject = args.getJSONObject(0);
            // A missing inviteCode throws, and the invite screen is not opened.
            String inviteCode = jsonObject.getString("inviteCode");

            Activity activity = cordova.getActivity();
            Intent intent = new Intent(activity, UserInviteShareActivity.class);
            intent.putExtra("inviteCode", inviteCode);
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调
     */
    public static void callJS(CallbackContext callback,String value) {
        // A null callback is ignored. For example, after onActivityResult clears pendingCallback
        // on cancel, a late call does nothing.
        if (callback != null) {
            PluginResult result = new PluginResult(PluginResult.Status.OK, value);
            result.setKeepCallback(true);//保持存活不会进行释放
            callback.sendPluginResult(result);
        }
    }

    /**
     * 关闭窗口
     */
    private void close(CallbackContext callbackContext) {
        // Finishes the hosting Activity without answering the page's callback.
        cordova.getActivity().finish();
    }

    /**
     * 复制文本到剪切板
     */
    private void clipText(JSONArray args, CallbackContext callbackContext) {
        try {
            ClipboardManager clipboard = (ClipboardManager) cordova.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The first argument is read as a string and stored under the label "text". A
            // non-string value throws and reports the error text instead.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", args.getString(0)));
            callbackContext.success();
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("复制失败");
        }
    }

    /**
     * 判断网络是否连接
     */
    private void isConnected(CallbackContext callbackContext) {
        // Sends the connection state as a boolean result.
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, Network.isConnected(cordova.getActivity())));
        callbackContext.success();
    }

    /**
     * 显示web页面
     * @param args 类型/url/id
     */
    private void showWebActivity(JSONArray args) {
        LogUtil.verbose("FLHPlugins","showWebActivity:" + args.toString());
        JSONObject jsonObject = null;
        try {
            jsonObject = args.getJSONObject(0);
            // url is required. type defaults to 0 and contentId to "" when absent.
            String url = jsonObject.getString("url");
            int type=0;
            if(jsonObject.has("type")) {
                type = jsonObject.getInt("type");
            }
            String contentId = "";
            if (jsonObject.has("contentId")) {
                contentId = jsonObject.getString("contentId");
            }

            if (!TextUtils.isEmpty(url)) {
                // Addresses with this custom scheme are handed to the system as ACTION_VIEW. If
                // nothing can open them, the broad catch absorbs the failure. type, contentId and
                // reload are ignored on this path.
                if(url.startsWith("exampleapp://app.example")) {
                    try {
                        Intent it = new Intent();
                        it.setAction("android.intent.action.VIEW");
                        it.setData(Uri.parse(url));
                        cordova.getActivity().startActivity(it);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Intent intent = new Intent(cordova.getActivity(), BaseWebActivity.class);
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    intent.putExtra("key_news_id", contentId);
                    intent.putExtra("key_link_type", type);

                    // Type 1 sets a title only when contentId is non-empty. Type 2 does the same
                    // and always enables closing, so type 2 with an empty contentId gets
                    // key_enable_close but no title. Type 7 always gets the comment title, and any
                    // other type gets neither.
                    switch (type) {
                        case 1:
                            if (!TextUtils.isEmpty(contentId)) {
                                intent.putExtra("key_title_text", "资讯详情");
                            }
                        break;
                        case 2:
                            if (!TextUtils.isEmpty(contentId)) {
                                intent.putExtra("key_title_text", "资讯详情");
                            }
                            intent.putExtra("key_enable_close", true);
                        break;
                        case 7:
                            intent.putExtra("key_title_text", "评论详情");
                        break;
                    }
                    // The reload event is posted before the new screen starts, so it reaches only
                    // subscribers already registered.
                    if(jsonObject.has("reload") && jsonObject.getBoolean("reload")) {
                        EventBus.getDefault().post(new WebReload());
                    }
                    cordova.getActivity().startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换view
     * @throws JSONException
     */
    private void changeView(JSONArray args) throws JSONException {
        LogUtil.verbose("FLHPlugins", "changeView args: " + args);
        JSONObject jsonObject = args.getJSONObject(0);
        JSONObject toState = jsonObject.getJSONObject("toState");
        String activityName = toState.getString("name");
        JSONObject views = toState.getJSONObject("views");
        // Takes the text between the outer braces of views, then everything from the first '{'
        // onward. Traced with one entry: {"main":{"data":{"title":"A"}}} becomes
        // "main":{"data":{"title":"A"}}, which yields {"data":{"title":"A"}}.
        String viewStr = views.toString().substring(1, views.toString().lastIndexOf("}"));
        String view = viewStr.substring(viewStr.indexOf("{"), viewStr.length());
        JSONObject page = new JSONObject(view);
        JSONObject data = page.getJSONObject("data");
        String title = data.getString("title");
        JSONObject fromState = jsonObject.getJSONObject("fromState");
        // parentActivityName comes from the page's fromState, while parentName below is the simple
        // class name of the hosting Activity. These are two separate fields.
        String parentActivityName = fromState.getString("name");
        JsChangeView jsChangeView = new JsChangeView(activityName, title, parentActivityName);
        // showShare is set only when data carries it.
        if(data.has("showShare"))
            jsChangeView.showShare = data.getBoolean("showShare");
        jsChangeView.parentName = cordova.getActivity().getClass().getSimpleName();//当前页面
        EventBus.getDefault().post(jsChangeView);
    }

    /**
     * 检测是否登录
     */
    private void isLogin(CallbackContext callbackContext) {

        SharedPreferences prefs= PrefsUtil.prefs() ;
        String userId=prefs.getString("userId",null);
        String token=prefs.getString("token",null);

        // Both userId and token must be non-empty for true. Either one missing or empty gives
        // false.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(token))
        {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,false));

        } else
        {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,true));
        }
        callbackContext.success();
    }

    /**
     * 显示登录页面
     */
    private void showLogin(CallbackContext callbackContext,JSONArray args) {
        try {
            Activity activity = cordova.getActivity();
            Intent intent = new Intent(activity, SignInHomeActivity.class);
            // The argument object is optional. registerSource and LoginFailClose are forwarded
            // only when present.
            if(args!=null && args.length()>0 && !args.isNull(0)){
                JSONObject jsonObject = args.getJSONObject(0);
                if((jsonObject!=null && jsonObject.has("registerSource"))){
                    intent.putExtra("registerSource",jsonObject.getString("registerSource"));//注册来源
                }

                if((jsonObject!=null && jsonObject.has("LoginFailClose"))){
                    intent.putExtra("LoginFailClose",jsonObject.getBoolean("LoginFailClose"));//登录失败时关闭
                }
            }
            // Started for result under REQUEST_LOGIN so this plugin is the receiver, but
            // onActivityResult ignores that code.
            cordova.startActivityForResult(this,intent, REQUEST_LOGIN);
            // Success means only that the screen was opened, not that the login succeeded.
            callbackContext.success();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取经纬度信息
     */
    public void getLocationInfo(CallbackContext callbackContext) {
        SharedPreferences prefs= PrefsUtil.prefs() ;
        String longitude=prefs.getString("key_longitude",null);
        String latitude=prefs.getString("key_latitude",null);
        // Either coordinate missing or empty reports a failure, so the page never receives a
        // partial pair.
        if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            callbackContext.error("定位失败");
        } else {
            try {
                JSONObject callbackJson = new JSONObject();
                callbackJson.put("longitude", longitude);
                callbackJson.put("latitude", latitude);
                // The coordinates are sent as the stored strings, with a fixed coordtype label.
                callbackJson.put("coordtype", "bd09ll");
                callbackContext.success(callbackJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void showBindWechat(CallbackContext callbackContext) {
        // Opens the user's WeChat page: the cached profile once bound, else WeChat authorization.
        Activity activity = cordova.getActivity();
        Intent intent = new Intent(activity, UserWechatActivity.class);
        // Whether the user is bound is judged only by a non-empty stored WeChat nickname.
        intent.putExtra("isBind", !TextUtils.isEmpty(PrefsUtil.getString("wxNickName")));
        activity.startActivity(intent);
        callbackContext.success();
    }

    /**
     * 发送昵称或地区信息更新事件
     */
    public void getUserInfo(JSONArray args) throws JSONException {
        LogUtil.verbose("FLHPlugins","userInfo args: " + args.toString());
        JSONObject jsonObject = args.getJSONObject(0);
        // nickName wins whenever the key exists, so area is not checked. For example,
        // {"nickName":"","area":"X"} posts nothing.
        if(jsonObject.has("nickName")){
            String nickName = jsonObject.getString("nickName");
            if(!TextUtils.isEmpty(nickName)) {
                UserInfo userInfo = new UserInfo();
                userInfo.nickname = nickName;
                // isFinish is copied only when present, and the same holds in the area branch.
                if(jsonObject.has("isFinish")) {
                    userInfo.isFinish = jsonObject.getBoolean("isFinish");
                }
                EventBus.getDefault().post(userInfo);
            }
        } else if (jsonObject.has("area")) {
            String area = jsonObject.getString("area");
            if(!TextUtils.isEmpty(area)) {
                UserInfo userInfo = new UserInfo();
                userInfo.area = area;
                if(jsonObject.has("isFinish")) {
                    userInfo.isFinish = jsonObject.getBoolean("isFinish");
                }
                EventBus.getDefault().post(userInfo);
            }
        }

    }

    /**
     * 保存token
     */
    public void setTokenInfo(JSONArray args) throws JSONException {
        JSONObject jsonObject = args.getJSONObject(0);
        // Both keys are needed. With either missing, nothing is saved or posted.
        if(jsonObject.has("token") && jsonObject.has("userId")) {
            String token = jsonObject.getString("token");
            String userId = jsonObject.getString("userId");
            // Saved before the event is posted, so a subscriber that reads PrefsUtil sees the new
            // token and userId.
            PrefsUtil.putString("token",token);//保存获取到的token,
            PrefsUtil.putString("userId",userId);//保存获取到的userId,

            SignInfo signInfo = new SignInfo();
            signInfo.setToken(token);
            signInfo.setUserId(userId);
            EventBus.getDefault().post(signInfo);
        }
    }

    /**
     * 设置当前页面的标题
     */
    public void setHelpDetailTitle(JSONArray args) throws JSONException {
        JSONObject jsonObject = args.getJSONObject(0);
        if(jsonObject.has("title")) {
            String title = jsonObject.getString("title");
            // Only a title is set, and both names are null.
            JsChangeView jsChangeView = new JsChangeView(null, title, null);
            EventBus.getDefault().post(jsChangeView);
        }
    }

    /**
     * 打开个人中心
     */
    public void showUserCenter(CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        // Main starts first. The FinishEvent then closes the current page, and SwitchTab moves
        // Main to the user tab.
        activity.startActivity(new Intent(activity, MainActivity.class));
        EventBus.getDefault().post(new FinishEvent(true));//关闭当前页面
        EventBus.getDefault().post(new SwitchTab());
    }

    /**
     * 获取照片地址
     */
    private void getPhotoUrl(CallbackContext callbackContext) {
        // Parked before the dialog appears. It is answered with the image address through callJS
        // after the upload, or cleared if the picker or camera is cancelled.
        BaseWebActivity.pendingCallback = callbackContext;
        showUploadPhotoDialog();
    }

    private void showUploadPhotoDialog() {
        final Activity activity = cordova.getActivity();
        // Dialogs must be built on the UI thread, and execute is not guaranteed to run there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final BottomSheetDialog dialog = new BottomSheetDialog(activity);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.view_bottom_sheet_upload_photo, null);
                dialog.setContentView(dialogView);
                dialogView.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed before the camera or picker opens, so it does not
                        // linger behind it.
                        dialog.dismiss();
                        requestCameraPermission();
                    }
                });
                dialogView.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Uncropped, so the picker answers with "albumPath".
                        Intent intent = new Intent(activity, ImagePickerActivity.class);
                        intent.putExtra("isCrop", false);
                        // FLHPlugins.this is needed inside the listener so that this plugin, not
                        // the listener, receives the result.
                        cordova.startActivityForResult(FLHPlugins.this, intent, REQUEST_CODE_PHOTO);
                    }
                });
                dialog.show();
            }
        });
    }

    private void requestCameraPermission() {
        // With camera permission already granted, the camera starts at once. Otherwise it starts
        // from onRequestPermissionResult.
        if (cordova.hasPermission(Manifest.permission.CAMERA)) {
            startCamera();
        } else {
            cordova.requestPermission(this, PERMISSION_REQUEST, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Only a grant for the camera request starts the camera. A denial leaves the parked
        // callback in place.
        if(requestCode==PERMISSION_REQUEST && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            startCamera();
        }
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * 开启拍照
     */
    public void startCamera() {
        // The directory is ensured before createFile, which returns null when it cannot create the
        // file, and that shows the storage toast.
        FileUtil.ensureDirectory(FileUtil.getRootPath(FLHApplication.getInstance()) + AppConfig.CAMERA_DIR, false);
        // The file name is the current time in milliseconds, so each shot gets a new file.
        mFileCamera = FileUtil.createFile(AppConfig.CAMERA_DIR, System.currentTimeMillis() + ".jpeg");
        if (mFileCamera == null) {
            Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(R.string.sd_error), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            // On API 24 and above the camera must receive a content Uri from FileProvider. The
            // authority must match the provider declared for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mCameraUri = FileProvider.getUriForFile(cordova.getActivity(), "com.syvodor.www.information.fileProvider", mFileCamera);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            }else{
                mCameraUri = Uri.fromFile(mFileCamera);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT,  mCameraUri);
            cordova.startActivityForResult(this, intent, REQUEST_CAMERA);
        }
    }

    private void compressAndUpload(File file) {
        // Scales the photo down to at most 1280 px on its long side and saves it as JPEG in the
        // cache, uploads that, and answers the page with the image's public address.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        // The sample size doubles until the long side fits 1280. For 4000x3000, 4000 needs 2
        // (2000, still too big) and then 4 (1000), giving roughly 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // The compressed copy goes to the app cache under a time-based name, leaving the source
        // file untouched.
        File compressed = new File(cordova.getActivity().getCacheDir(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            // JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            // If the copy cannot be written, the method stops and the page is not answered.
            return;
        }
        // The userId and the millisecond time are joined with no separator under a fixed path
        // prefix.
        final String key = "FLHApp/image/" + PrefsUtil.getString("userId") + System.currentTimeMillis() + ".jpg";
        FLHApplication.getInstance().getOssClient().uploadFile(compressed.getPath(), key, null,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The address sent back is a fixed base followed by the upload key. callJS
                        // keeps the callback open.
                        callJS(BaseWebActivity.pendingCallback, "http://user-images.example/" + key);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // A failure is only logged, and the parked callback receives nothing.
                        LogUtil.e("FLHPlugins", "photo upload failed: " + key);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        File file = null;
        // The login result is skipped. Every other request code is treated as part of the photo
        // flow.
        if(requestCode != REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_PHOTO) {
                    // The picker returns a file path under the extra albumPath.
                    String albumPath = intent.getStringExtra("albumPath");
                    file = new File(albumPath);
                } else if (requestCode == REQUEST_CAMERA) {
                    // On API 24 and above the content Uri's path is not a file path, so the stored
                    // File is used instead.
                    file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? mFileCamera : new File(mCameraUri.getPath());
                }
                compressAndUpload(file);
            }else {
                // A cancel or failure clears the camera state and the parked callback, so a later
                // callJS is ignored.
                mFileCamera = null;
                mCameraUri = null;
                BaseWebActivity.pendingCallback = null;
            }
        }

    }
}
