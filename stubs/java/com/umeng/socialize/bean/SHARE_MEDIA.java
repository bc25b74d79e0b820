/*
 * Stand-in for Umeng's com.umeng.socialize.bean.SHARE_MEDIA (Umeng social SDK, not on Maven
 * Central): plain stand-in that lets the code run. Only the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
