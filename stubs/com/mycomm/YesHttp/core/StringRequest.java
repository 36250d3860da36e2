/*
 * Stand-in for com.mycomm.YesHttp.core.StringRequest, a library no registry serves: a request whose
 * body is the form parameters that getParams gives.
 */
package com.mycomm.YesHttp.core;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StringRequest extends Request {

    public StringRequest(HttpMethod method, String url, TextBaseResponseListener listener,
                         Response.ErrorListener errorListener, YesLog log, short unused) {
        super(method, url, listener, errorListener, log, unused);
    }

    public void getParams(Map<String, String> params) {
    }

    @Override
    String contentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * A parameter whose value is null is left out.
     */
    @Override
    String body() {
        Map<String, String> params = new LinkedHashMap<>();
        getParams(params);
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.append(form.length() == 0 ? "" : "&")
                        .append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            }
        }
        return form.toString();
    }
}
