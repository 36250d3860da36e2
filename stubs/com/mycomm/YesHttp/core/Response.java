/*
 * Stand-in for com.mycomm.YesHttp.core.Response, a library no registry serves: holds the listener
 * for failed requests.
 */
package com.mycomm.YesHttp.core;

public class Response {

    public interface ErrorListener {

        void onErrorResponse(YesHttpError error);
    }
}
