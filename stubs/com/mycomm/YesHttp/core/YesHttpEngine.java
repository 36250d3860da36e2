/*
 * Stand-in for com.mycomm.YesHttp.core.YesHttpEngine, a library no registry serves: sends a request
 * with the JDK's HTTP client and calls its listener, or its error listener, before send returns.
 */
package com.mycomm.YesHttp.core;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;

public class YesHttpEngine {

    private static final YesHttpEngine engine = new YesHttpEngine();
    private final HttpClient client = HttpClient.newHttpClient();

    public static YesHttpEngine getYesHttpEngine() {
        return engine;
    }

    /**
     * What getHeaders, the body builder or a listener throws reaches the caller. A header whose
     * value is null is left out.
     */
    public void send(Request request) {
        Map<String, String> headers = new HashMap<>();
        request.getHeaders(headers);
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(request.url))
                .method(request.method.name(), HttpRequest.BodyPublishers.ofString(request.body()))
                .header("Content-Type", request.contentType());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        request.log.d(request.method + " " + request.url);
        HttpResponse<String> response;
        try {
            response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException | InterruptedException ex) {
            request.errorListener.onErrorResponse(new YesHttpError(ex.toString()));
            return;
        }
        if (response.statusCode() / 100 == 2) {
            request.listener.responseMe(response.body());
        } else {
            request.errorListener.onErrorResponse(new YesHttpError(response.statusCode() + " " + response.body()));
        }
    }
}
