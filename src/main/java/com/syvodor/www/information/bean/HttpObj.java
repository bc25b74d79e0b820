package com.syvodor.www.information.bean;

/**
 * One reply of the open API: errcode 0 means success, errmsg says why not, value is the payload.
 */
public class HttpObj<T> {
    private int errcode;
    private String errmsg;
    /**
     * T is the payload's type, chosen by whoever parses the reply.
     */
    private T value;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getValue() {
        return value;
    }
}
