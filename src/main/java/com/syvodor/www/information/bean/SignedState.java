/*
 * Read-only sign-in state: a status code, sign count and cycle id, start, first and last dates
 * held as Strings, plus daily and full point counts and consecutive days. The class has no
 * setters, so fields come from reflection or from inside the class.
 */
package com.syvodor.www.information.bean;

public class SignedState {

    private int status;
    private int signCount;
    /**
     * The date fields are Strings whose format is not fixed in this class.
     */
    private String circleStartDate;
    private String firstSignDate;
    private String lastSignDate;
    private int dailySignPointsNum;
    private int  continueDays;
    private int fullSignPointsNum;
    /**
     * ruleSwich is a String, so callers must compare text rather than test a boolean.
     */
    private String ruleSwich;
    private long cycleId;

    public long getCycleId() {
        return cycleId;
    }

    public int getStatus() {
        return status;
    }

    public int getSignCount() {
        return signCount;
    }

    public String getCircleStartDate() {
        return circleStartDate;
    }

    public String getFirstSignDate() {
        return firstSignDate;
    }

    public String getLastSignDate() {
        return lastSignDate;
    }

    // 每日积分的数量
    public int getDailySignPointsNum() {
        return dailySignPointsNum;
    }
    //连续签到的天数
    public int getContinueDays() {
        return continueDays;
    }

    //连续签到 获得的全勤奖次数,如果有全勤奖的话,全勤奖的积分
    public int getFullSignPointsNum() {
        return fullSignPointsNum;
    }
    // 是否显示 规则
    public String getRuleSwich() {
        return ruleSwich;
    }

}
