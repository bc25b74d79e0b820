package com.syvodor.www.information.bean;

/**
 * The WeChat profile as handed over by the share SDK's platform-info map (keys uid, openid, name,
 * iconurl, gender, province, city, country), read back from its JSON form.
 */
public class WechatInfo {
    /**
     * Field names match the share SDK map's keys, which reading the JSON back relies on; a renamed
     * field would stay null.
     */
    private String uid;
    private String openid;
    private String name;
    private String iconurl;
    /**
     * All values are kept as strings, gender included.
     */
    private String gender;
    private String province;
    private String city;
    private String country;

    public String getUid() {
        return uid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getName() {
        return name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }
}
