package com.syvodor.www.information.http;

/**
 * A reply from the server whose errcode is not 0. Unchecked, so it can be thrown inside an Rx
 * map function and reach the subscriber's error callback as it is.
 */
public class ServerException extends RuntimeException {
    /**
     * Kept apart from the message so that callers can branch on the code. getErrmsg returns the
     * same text as getMessage.
     */
    private final int errcode;

    public ServerException(int errcode, String errmsg) {
        super(errmsg);
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return getMessage();
    }
}
