/*
 * Shares ApiClient's Retrofit instance, so these paths sit on the same server. Map bodies go
 * through its Gson converter, with one JSON field per entry.
 */
package com.syvodor.www.information.http;

import com.syvodor.www.information.bean.HttpObjDomain;
import com.syvodor.www.information.bean.StatisticsBean;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Statistics and captcha service: callers hand over the plain map, posted as JSON.
 */
public interface StatisticsService {
    @POST("statistics/checkImageCode")
    Observable<HttpObjDomain> checkImageCode(@Body Map<String, Object> params);

    @POST("statistics/uploadExposure")
    Observable<StatisticsBean> uploadExposure(@Body Map<String, Object> params);

    @POST("statistics/addReadCount")
    Observable<StatisticsBean> addReadCount(@Body Map<String, Object> params);

    /**
     * ApiClient fills adId, advertiserId and eventType, drops the reply and logs only failures.
     */
    @POST("statistics/reportAdEvent")
    Observable<StatisticsBean> reportAdEvent(@Body Map<String, Object> params);
}
