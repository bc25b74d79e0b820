/*
 * A result with a winning flag and, as Strings, the winning amount, award type and award name.
 * Because the amount is a String, it must be parsed before any arithmetic.
 */
package com.syvodor.www.information.bean;

public class ReadRed {

    private boolean winning;
    private String winningAmount;
    private String awardType;
    private String awardName;

    public boolean isWinning() {
        return winning;
    }

    public String getWinningAmount() {
        return winningAmount;
    }

    public String getAwardType() {
        return awardType;
    }

    public String getAwardName() {
        return awardName;
    }
}
