package com.syvodor.www.information.bean;

/**
 * An account balance: amount in the account's smallest unit (cash in fen, mobile data in MB) and
 * the unit's name.
 */
public class Balance {
    /**
     * Whole smallest units: 1.50 yuan of cash arrives as 150 fen.
     */
    private long amount;
    private String unit;

    public long getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }
}
