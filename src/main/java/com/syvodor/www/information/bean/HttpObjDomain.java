package com.syvodor.www.information.bean;

/**
 * A reply of the statistics/captcha service, which reports success and an error message instead
 * of an errcode.
 */
public class HttpObjDomain {
    /**
     * A primitive boolean, so a reply lacking this flag reads as false, a failure.
     */
    private boolean success;
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
