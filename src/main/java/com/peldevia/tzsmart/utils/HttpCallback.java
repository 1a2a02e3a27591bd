package com.peldevia.tzsmart.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The answer to an HttpUtils request, handed over on the main thread. The body is parsed into T,
 * the type argument of the subclass (e.g. JsonObject, RsResponse).
 */
public abstract class HttpCallback<T> {
    final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public abstract void onSuccess(T result);

    /**
     * @param error the status text of an answer that is not 2xx ("Unauthorized" for 401), or the
     *              message of a network or parse error
     */
    public abstract void onFailure(String error);
}
