/*
 * Holds an end amount as a long and an invite amount as a double, with getters only.
 */
package com.syvodor.www.information.bean;

public class InviteConfig {

    private long endAmount;
    private double inviteAmount;

    public long getEndAmount() {
        return endAmount;
    }

    public double getInviteAmount() {
        return inviteAmount;
    }
}
