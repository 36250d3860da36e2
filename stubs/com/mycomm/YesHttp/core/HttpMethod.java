/*
 * Stand-in for com.mycomm.YesHttp.core.HttpMethod, a library no registry serves: the request
 * methods the SDK uses.
 */
package com.mycomm.YesHttp.core;

public enum HttpMethod {
    POST
}
