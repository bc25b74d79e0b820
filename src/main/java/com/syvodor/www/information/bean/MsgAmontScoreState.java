/*
 * Four int counts read through getters: a total plus separate amount, jifen and friend counts.
 * Nothing here ties totalNum to the sum of the other three.
 */
package com.syvodor.www.information.bean;

public class MsgAmontScoreState {

    private int totalNum;
    private int amountNum;
    private int jifenNum;
    private int friendNum;

    public int getTotalNum() {
        return totalNum;
    }

    public int getAmountNum() {
        return amountNum;
    }

    public int getJifenNum() {
        return jifenNum;
    }

    public int getFriendNum() {
        return friendNum;
    }
}
