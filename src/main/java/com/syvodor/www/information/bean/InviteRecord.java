/*
 * One invite record whose phone, amount and update time are all Strings, so callers must parse the
 * amount before doing any arithmetic.
 */
package com.syvodor.www.information.bean;

public class InviteRecord {

    private String inviteUserPhone;
    private String inviteAmount;
    private String updaterTime;

    public String getInviteUserPhone() {
        return inviteUserPhone;
    }

    public String getInviteAmount() {
        return inviteAmount;
    }

    public String getUpdaterTime() {
        return updaterTime;
    }
}
