/*
 * Stand-in for com.mycomm.YesHttp.core.Request, a library no registry serves: one HTTP request,
 * its listeners, and the headers that a subclass adds.
 */
package com.mycomm.YesHttp.core;

import java.util.Map;

public abstract class Request {

    public interface YesLog {
        void w(String string);

        void e(String string);

        void d(String string);

        void i(String string);

        void v(String string);
    }

    final HttpMethod method;
    final String url;
    final TextBaseResponseListener listener;
    final Response.ErrorListener errorListener;
    final YesLog log;

    /**
     * The last argument is a number the SDK always gives as 0; this stand-in does not use it.
     */
    protected Request(HttpMethod method, String url, TextBaseResponseListener listener,
                      Response.ErrorListener errorListener, YesLog log, short unused) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
        this.log = log;
    }

    public void getHeaders(Map<String, String> headers) {
    }

    abstract String contentType();

    abstract String body();
}
