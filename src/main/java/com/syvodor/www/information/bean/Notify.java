package com.syvodor.www.information.bean;

/**
 * A notice: its text, its time in milliseconds and an extra JSON text that may carry a "url".
 */
public class Notify {

    private String text;
    private long date;
    /**
     * Kept as unparsed JSON text; a url, if any, has to be parsed out of it.
     */
    private String extra;

    public String getText() {
        return text;
    }

    public long getDate() {
        return date;
    }

    public String getExtra() {
        return extra;
    }
}
