package com.syvodor.www.information.bean;

/**
 * Getter-only bean, so its fields can be filled only by reflection or from inside the class. The
 * gmt fields are kept as strings.
 */
public class AdSpace {

    private String envType;
    private String gmtCreate;
    private String gmtModified;
    private int id;
    private String key;
    private String prodName;
    private int value;

    public String getEnvType() {
        return envType;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getProdName() {
        return prodName;
    }

    public int getValue() {
        return value;
    }
}
