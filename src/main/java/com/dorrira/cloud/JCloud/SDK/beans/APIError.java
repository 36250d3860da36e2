/*
 * Carries an error code and message reported by the J-Cloud SDK, stamped with its creation time in
 * milliseconds since the epoch.
 */
package com.dorrira.cloud.JCloud.SDK.beans;

/**
 * bean object for the api error
 *
 */
public class APIError {

    private String eror_code;
    private String error_msg;
    /**
     * Fixed at construction by both constructors; toString prints only the code and the message.
     */
    private long error_when;

    public APIError(String eror_code, String error_msg) {
        this.eror_code = eror_code;
        this.error_msg = error_msg;
        this.error_when = System.currentTimeMillis();
    }

    /**
     * Code and message stay null until their setters are called.
     */
    public APIError() {
        this.error_when = System.currentTimeMillis();
    }

    public String getEror_code() {
        return eror_code;
    }

    public void setEror_code(String eror_code) {
        this.eror_code = eror_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    @Override
    public String toString() {

        return "APIError{" + "eror_code=" + eror_code + ", error_msg=" + error_msg + '}';
    }
}
