package com.syvodor.www.information.bean;

import java.util.List;

/**
 * Reply of the config query: each value is one config entry whose value is JSON text such as
 * {"version", "download", "upgrade", "detail"}.
 */
public class UpdateVersion {
    private int errcode;
    private String errmsg;
    /**
     * Each Config's value is itself JSON text, so it must be parsed a second time to read version
     * or download.
     */
    private List<Config> values;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public List<Config> getValues() {
        return values;
    }

    public static class Config {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
