/*
 * Declares the open-API endpoints as a Retrofit interface. ApiClient builds the one implementation
 * against its base URL, so each path here is relative to that server. Nothing is sent until the
 * returned Observable is subscribed. Each subscription sends one POST and either emits the parsed
 * reply once or passes the HTTP or parse failure to onError. The network work runs on the
 * subscribing thread, so callers add subscribeOn with a background scheduler, as
 * ApiClient.reportAdEvent does with Schedulers.io().
 */
package com.syvodor.www.information.http;

import com.syvodor.www.information.bean.AdIndependentList;
import com.syvodor.www.information.bean.AdSpace;
import com.syvodor.www.information.bean.AdSwitch;
import com.syvodor.www.information.bean.Address;
import com.syvodor.www.information.bean.Balance;
import com.syvodor.www.information.bean.BannerList;
import com.syvodor.www.information.bean.Category;
import com.syvodor.www.information.bean.HttpObj;
import com.syvodor.www.information.bean.HttpObjs;
import com.syvodor.www.information.bean.Information;
import com.syvodor.www.information.bean.MsgAmontScoreState;
import com.syvodor.www.information.bean.Score;
import com.syvodor.www.information.bean.SignInfo;
import com.syvodor.www.information.bean.SignedState;
import com.syvodor.www.information.bean.UpdateVersion;
import com.syvodor.www.information.bean.UserInfo;
import com.syvodor.www.information.bean.UserStatus;
import com.syvodor.www.information.bean.WecahtStatus;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's open API. Every call posts the JSON body made by ApiClient.buildRequestBody.
 */
public interface OpenApiService {
    // accounts
    @POST("openapi/sendVerifyCode")
    Observable<HttpObj<Object>> sendVerifyCode(@Body RequestBody body);

    /**
     * Retrofit hands the full generic return type to the Gson converter, so the generic part of
     * HttpObj is read here as a Boolean. Changing the type argument changes what Gson builds, not
     * what the server sends.
     */
    @POST("openapi/verifySmsCode")
    Observable<HttpObj<Boolean>> verifySmsCode(@Body RequestBody body);

    @POST("openapi/checkRegistered")
    Observable<HttpObj<Boolean>> checkRegistered(@Body RequestBody body);

    @POST("openapi/getUserStatus")
    Observable<HttpObj<UserStatus>> getUserStatus(@Body RequestBody body);

    @POST("openapi/isBindWechat")
    Observable<HttpObj<Boolean>> isBindWechat(@Body RequestBody body);

    @POST("openapi/quickRegister")
    Observable<HttpObj<SignInfo>> quickRegister(@Body RequestBody body);

    @POST("openapi/quickLogin")
    Observable<HttpObj<SignInfo>> quickLogin(@Body RequestBody body);

    @POST("openapi/login")
    Observable<HttpObj<SignInfo>> login(@Body RequestBody body);

    @POST("openapi/register")
    Observable<HttpObj<SignInfo>> register(@Body RequestBody body);

    /**
     * With the raw HttpObj no type argument reaches Gson, so any generic part of the reply is read
     * as plain JSON values (maps, lists, doubles, strings) rather than as a bean.
     */
    @POST("openapi/checkPassword")
    Observable<HttpObj> checkPassword(@Body RequestBody body);

    @POST("openapi/resetPassword")
    Observable<HttpObj> resetPassword(@Body RequestBody body);

    // profile and WeChat
    @POST("openapi/getUserInfo")
    Observable<HttpObj<UserInfo>> getUserInfo(@Body RequestBody body);

    @POST("openapi/updateUserInfo")
    Observable<HttpObj<Object>> updateUserInfo(@Body RequestBody body);

    @POST("openapi/bindWechat")
    Observable<HttpObj<Object>> bindWechat(@Body RequestBody body);

    @POST("openapi/bindWechatAccount")
    Observable<HttpObj> bindWechatAccount(@Body RequestBody body);

    @POST("openapi/queryWechatStatus")
    Observable<HttpObj<WecahtStatus>> queryWechatStatus(@Body RequestBody body);

    /**
     * Lists come in two wrapper shapes: HttpObjs here, and HttpObj<List<…>> for getCategoryList
     * and getBannerList. A bean moved to the other wrapper must match that reply's JSON.
     */
    @POST("openapi/queryAddressList")
    Observable<HttpObjs<List<Address>>> queryAddressList(@Body RequestBody body);

    // user centre
    @POST("openapi/getAccountBalance")
    Observable<HttpObj<Balance>> getAccountBalance(@Body RequestBody body);

    @POST("openapi/getScoreAccount")
    Observable<HttpObj<Score>> getScoreAccount(@Body RequestBody body);

    @POST("openapi/sign")
    Observable<HttpObj<Integer>> sign(@Body RequestBody body);

    @POST("openapi/getSignState")
    Observable<HttpObj<SignedState>> getSignState(@Body RequestBody body);

    @POST("openapi/getMessageState")
    Observable<HttpObj<MsgAmontScoreState>> getMessageState(@Body RequestBody body);

    @POST("openapi/clearMessageState")
    Observable<HttpObj<Object>> clearMessageState(@Body RequestBody body);

    @POST("openapi/addSuggestion")
    Observable<HttpObj> addSuggestion(@Body RequestBody body);

    /**
     * This is the one endpoint not wrapped in HttpObj or HttpObjs. Gson maps the whole reply body
     * straight onto UpdateVersion, so that bean's fields mirror the top level of the reply.
     */
    @POST("openapi/queryConfig")
    Observable<UpdateVersion> queryConfig(@Body RequestBody body);

    // news, banners, ads
    @POST("openapi/getCategoryList")
    Observable<HttpObj<List<Category>>> getCategoryList(@Body RequestBody body);

    @POST("openapi/getInformationList")
    Observable<HttpObjs<List<Information>>> getInformationList(@Body RequestBody body);

    @POST("openapi/getBannerList")
    Observable<HttpObj<List<BannerList>>> getBannerList(@Body RequestBody body);

    @POST("openapi/getIndependentAds")
    Observable<HttpObjs<List<AdIndependentList>>> getIndependentAds(@Body RequestBody body);

    @POST("openapi/getAdPositionList")
    Observable<HttpObj<List<AdSwitch>>> getAdPositionList(@Body RequestBody body);

    @POST("openapi/getAdSpace")
    Observable<HttpObj<AdSpace>> getAdSpace(@Body RequestBody body);

    /**
     * The type is declared as String, so Gson expects a JSON string there. A JSON object in that
     * place fails parsing and ends in onError.
     */
    @POST("openapi/getRedPackageConfig")
    Observable<HttpObj<String>> getRedPackageConfig(@Body RequestBody body);

    @POST("openapi/addShareCount")
    Observable<HttpObj> addShareCount(@Body RequestBody body);
}
