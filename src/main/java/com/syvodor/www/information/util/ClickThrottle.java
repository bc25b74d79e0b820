/*
 * Reports whether a call comes within 500 ms of the previous call, using one static timestamp
 * shared by every caller in the process.
 */
package com.syvodor.www.information.util;

/**
 * 避免用户快速点击的解决方案
 */

public class ClickThrottle {

  private final static int CLICK_INTERVAL = 500; //最小时间间隔
  private static long lastClickTime = 0; //上次点击时间

  public static void reset()
  {
    lastClickTime = 0;
  }

  public static synchronized boolean isRapidClick() {
    long currentClickTime = System.currentTimeMillis(); //本次点击时点
    // Exactly 500 ms still counts as too fast; after reset the stored 0 makes the next call never
    // rapid.
    boolean tooFast = (currentClickTime - lastClickTime) <= CLICK_INTERVAL;
    lastClickTime = currentClickTime;
    return tooFast;
  }
}
