/*
 * Two flags read through getters: whether the user is registered and whether a password is set.
 */
package com.syvodor.www.information.bean;

public class UserStatus {

    private boolean registered;
    private boolean hasPasswd;

    public boolean isRegistered() {
        return registered;
    }

    public boolean isHasPasswd() {
        return hasPasswd;
    }
}
