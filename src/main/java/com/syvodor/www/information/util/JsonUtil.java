/*
 * Wraps Gson for converting objects to and from JSON; each call builds a fresh Gson through
 * createGson, with HTML escaping off and dates written in the DATE_FORMAT pattern.
 */
package com.syvodor.www.information.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON格式化处理类
 */

public class JsonUtil {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String toJson(Object targetObject){
        return  createGson().toJson(targetObject);
    }

    public static Gson createGson(){
        return new GsonBuilder().disableHtmlEscaping()
                .setDateFormat(DATE_FORMAT)
                .create();
    }
    public static <T> String serialize(T entity){
        Gson gson=createGson();
        return  gson.toJson(entity);

    }
    public static <T> T fromJson(String json, Class<T> cls){
        Gson gson=createGson();
        return gson.fromJson(json,cls);
    }
    /**
     * typeOfT must carry the element type, e.g. from a TypeToken of List<Foo>; List.class alone
     * gives Gson no element type.
     */
    public static <T> List<T> fromJsonList(String json, Type typeOfT){
        Gson gson=createGson();
        return gson.fromJson(json,typeOfT);
    }

}
