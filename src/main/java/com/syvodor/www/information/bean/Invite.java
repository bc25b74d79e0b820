/*
 * Reports an invite count and a total amount, with the amount held as a double; the class has
 * getters only.
 */
package com.syvodor.www.information.bean;

public class Invite {

    private int inviteNumber;
    private double inviteTotalAmount;

    public int getInviteNumber() {
        return inviteNumber;
    }

    public double getInviteTotalAmount() {
        return inviteTotalAmount;
    }
}
