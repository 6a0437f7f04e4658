/*
 * Wraps one shared Gson instance for reading and writing JSON, and every parse overload ends in
 * fromJson. parseObjectResult builds the type ObjectResult<clazz> at run time, so that Gson parses
 * the wrapped data as clazz.
 */
package com.kk.sleep.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kk.sleep.http.retrofit.base.model.ObjectResult;

import java.lang.reflect.Type;

/**
 * Gson parsing shared by the app. parseJson, parse and parseObject are fromJson under the names
 * older callers use.
 */
public class JsonUtils {

    public static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Use this form for generic targets such as lists, whose element type a Class object cannot
     * carry.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseJson(String json, Type type) {
        return fromJson(json, type);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static <T> ObjectResult<T> parseObjectResult(String json, Class<T> clazz) {
        // Example: parseObjectResult(json, TaskModel.class) parses with the type
        // ObjectResult<TaskModel>. Passing only ObjectResult.class would leave Gson without the
        // type of the data field.
        return fromJson(json, TypeToken.getParameterized(ObjectResult.class, clazz).getType());
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
