/*
 * Mutable user profile in public fields covering identity, contact data, location, role,
 * verification flags, and invite and register details, plus nested extension data. ExtInfoBean
 * holds a first-login flag and a WechatInfoBean, and WechatInfoBean keeps profile fields under
 * snake_case names.
 */
package com.syvodor.www.information.bean;

public class UserInfo {


    public String userId;
    public String mobileNo;
    public String nickname;
    public String headImg;
    public String loginId;
    public String email;
    public String idcard;
    public String telphone;
    public String province;
    public String city;
    public String area;
    public String roleCode;
    public String roleName;
    public String host;
    public String uri;
    public String scheme;

    public boolean isFinish;
    public String gender;
    public String birthday;
    public int mergedIdentity;
    public boolean mobileVerified;
    public boolean emailVerified;
    public boolean idcardVerified;
    public String memo;
    public String inviteCode;
    public String registerSource;
    public String registerType;
    public String state;
    /**
     * extInfo and its WechatInfo are null until assigned, so reading extInfo.WechatInfo.openid
     * needs two null checks.
     */
    public ExtInfoBean extInfo;

    public static class ExtInfoBean {

        public boolean isH5FirstLogin;
        public WechatInfoBean WechatInfo;
    }

    public static class WechatInfoBean {

        public String profile_image_url;
        public String city;
        public String province;
        public String country;
        public String gender;
        public String openid;
        public String unionid;
        public String language;
        public String screen_name;
    }

}
