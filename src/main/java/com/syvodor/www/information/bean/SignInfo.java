package com.syvodor.www.information.bean;

/**
 * Result of a sign-in or sign-up: the session token and the user's id. Posted on the EventBus
 * after every successful login.
 */
public class SignInfo {
    /**
     * Both fields have setters, so a SignInfo can be filled in before it is posted.
     */
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
