/*
 * Stand-in for the Tencent GDT ad SDK (not on Maven Central): the express native-ad view type,
 * which the feed only declares a list of.
 */
package com.qq.e.ads.nativ;

public class NativeExpressADView {
}
