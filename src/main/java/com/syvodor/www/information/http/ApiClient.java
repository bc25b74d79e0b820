package com.syvodor.www.information.http;

import com.google.gson.Gson;
import com.syvodor.www.information.AppConfig;
import com.syvodor.www.information.bean.AdIndependentList;
import com.syvodor.www.information.bean.BannerList;
import com.syvodor.www.information.util.JsonUtil;
import com.syvodor.www.information.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * The app's network client: the open API, statistics and trace services on the server set in
 * AppConfig, replies parsed by Gson into the beans, calls returned as rx Observables.
 */
public class ApiClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    /**
     * One Gson both parses replies and writes request bodies, so its settings apply the same way
     * in both directions.
     */
    private final Gson gson = JsonUtil.createGson();
    private final OpenApiService openApiService;
    private final StatisticsService statisticsService;
    private final TraceService traceService;

    public ApiClient() {
        // Runs before getServerUrl() is read, because the base URL is fixed once here for the life
        // of this client.
        AppConfig.routeNamedHosts();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.getServerUrl())
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // All three services share one Retrofit, and so one base URL, one OkHttpClient and the
        // same Gson converter.
        openApiService = retrofit.create(OpenApiService.class);
        statisticsService = retrofit.create(StatisticsService.class);
        traceService = retrofit.create(TraceService.class);
    }

    public OpenApiService getOpenApiService() {
        return openApiService;
    }

    public StatisticsService getStatisticsService() {
        return statisticsService;
    }

    public TraceService getTraceService() {
        return traceService;
    }

    public Gson getGson() {
        return gson;
    }

    /** The request parameters as the JSON body the open API takes. */
    public RequestBody buildRequestBody(Map<String, ?> params) {
        // The whole map becomes one JSON object. A null map gives the text "null".
        return RequestBody.create(JSON, gson.toJson(params));
    }

    /** Reports that the app's own ad was shown ("view") or clicked ("click"). */
    public void reportAdEvent(AdIndependentList ad, String event) {
        reportAdEvent(ad.getId(), ad.getAdvertiserId(), event);
    }

    /** Reports that a banner was shown ("view") or clicked ("click"). */
    public void reportAdEvent(BannerList banner, String event) {
        reportAdEvent(banner.getAdvertisementId(), banner.getAdvertiserId(), event);
    }

    /**
     * Fire-and-forget: the call runs on the io scheduler, the reply is dropped and a failure is
     * only logged. The caller never waits or sees an error.
     */
    private void reportAdEvent(String adId, String advertiserId, String event) {
        Map<String, Object> params = new HashMap<>();
        params.put("adId", adId);
        params.put("advertiserId", advertiserId);
        params.put("eventType", event);
        statisticsService.reportAdEvent(params)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, throwable -> LogUtil.e("reportAdEvent", throwable.getMessage()));
    }
}
