/*
 * Stand-in for the Baidu Mobads SDK (not on Maven Central): why a native-ad request failed.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
