/*
 * Stand-in for com.mycomm.YesHttp.core.JsonRequest, a library no registry serves: a POST whose body
 * is the JSON that JsonBodyBuilder gives.
 */
package com.mycomm.YesHttp.core;

public abstract class JsonRequest extends Request {

    public JsonRequest(String url, TextBaseResponseListener listener, Response.ErrorListener errorListener,
                       YesLog log, short unused) {
        super(HttpMethod.POST, url, listener, errorListener, log, unused);
    }

    public abstract String JsonBodyBuilder();

    @Override
    String contentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    String body() {
        return JsonBodyBuilder();
    }
}
