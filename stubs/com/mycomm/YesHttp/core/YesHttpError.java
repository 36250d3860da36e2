/*
 * Stand-in for com.mycomm.YesHttp.core.YesHttpError, a library no registry serves: a request that
 * failed, by an I/O error or a status other than 2xx.
 */
package com.mycomm.YesHttp.core;

public class YesHttpError extends Exception {

    public YesHttpError(String message) {
        super(message);
    }
}
