package com.syvodor.www.information.bean;

/**
 * A list reply of the open API: values holds the records; page and totalPage describe paging.
 */
public class HttpObjs<T> {
    private int errcode;
    private String errmsg;
    /**
     * T is the type of the whole collection, not of one record; values holds all the records.
     */
    private T values;
    private int page;
    private int totalPage;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getValues() {
        return values;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
