package com.syvodor.www.information.bean;

/**
 * One cell of the user centre's function grid: its icon, its label and, for the invite cell, the
 * count of new friends shown as a red dot.
 */
public class UserFunction {

    /**
     * icon and name are fixed at construction.
     */
    private final int icon;
    private final String name;
    /**
     * Stays 0 until setFriendNum is called; only the invite cell uses it.
     */
    private int friendNum;

    public UserFunction(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getFriendNum() {
        return friendNum;
    }

    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }
}
