package com.syvodor.www.information.http;

import com.syvodor.www.information.bean.StatisticsBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Trace-point log service: the map is sent as form fields (tracePointLog = the JSON text).
 */
public interface TraceService {
    /**
     * FieldMap needs FormUrlEncoded. Each value is sent as its toString(), and Retrofit rejects a
     * null key or value.
     */
    @FormUrlEncoded
    @POST("trace/uploadTraceLog")
    Observable<StatisticsBean> uploadTraceLog(@FieldMap Map<String, Object> fields);
}
