/*
 * Public String fields for user and open ids, subscription data and gmt times; even subscribe and
 * the times are Strings.
 */
package com.syvodor.www.information.bean;

public class WecahtStatus {
    public String userId;
    public String openId;
    public String subscribeTime;
    public String appOpenId;
    public String subscribe;
    public String gmtCreate;
    public String gmtModified;
    public String unionid;
}
