/*
 * Stand-in for com.mycomm.YesHttp.core.TextBaseResponseListener, a library no registry serves:
 * receives the body of a successful reply.
 */
package com.mycomm.YesHttp.core;

public interface TextBaseResponseListener {

    void responseMe(String response);
}
