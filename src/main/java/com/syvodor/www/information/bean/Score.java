/*
 * Keeps a userId, an isAccountType string and an int amount; only the last two have getters.
 */
package com.syvodor.www.information.bean;

public class Score {

    private String userId;

    private String isAccountType;

    private int amount;


    public String getIsAccountType() {
        return isAccountType;
    }

    public int getAmount() {
        return amount;
    }
}
