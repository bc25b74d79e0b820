/*
 * Call result with success and info flags and an error code and message held as Strings, with
 * getters only. Nothing in this class ensures that the error fields are set when success is false.
 */
package com.syvodor.www.information.bean;

public class StatisticsBean {

    private String errorCode;
    private String errorMessage;
    private boolean info;
    private boolean success;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isInfo() {
        return info;
    }

    public boolean isSuccess() {
        return success;
    }
}
