/*
 * Decides whether a back press should exit: a press outside the window shows a toast and records
 * its time, and a press within duration milliseconds (default 2000) returns true. The caller acts
 * on the result; timing state is kept per instance.
 */
package com.syvodor.www.information.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Locale;

/**
 * 双击退出应用
 */

public class DoubleBackExitHelper {
    static public String exitMessageZh = "再按一次退出程序";
    static public String exitMessageEn = "Press again to exit the program";

    private Context context;
    private String message;
    private long lastBackPressTime;
    private int duration;

    /**
     * 构造函数，需要提供必要的参数
     * @param context 用于显示消息用的上下文
     * @param message 提示消息
     * @param duration 连续按两次回退的最大间隔
     */

    public DoubleBackExitHelper(Context context , String message , int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    /**
     * 构造函数，需要提供必要的参数,默认间隔2000毫秒
     * @param context 用于显示消息用的上下文
     * @param message 提示消息
     */

    public DoubleBackExitHelper(Context context , String message) {
        this(context, message, 2000);
    }

    /**
     * 构造函数，需要提供必要的参数，默认间隔为2000毫秒，根据当前Locale的语言自动选择中文或英文消息
     * @param context 用于显示消息用的上下文
     */

    public DoubleBackExitHelper(Context context) {
        // Locale.CHINA is zh_CN, so only that exact default locale picks the Chinese text; zh_TW
        // or plain zh get the English one.
        this(context, Locale.CHINA.equals(Locale.getDefault()) ? exitMessageZh : exitMessageEn, 2000);
    }

    /**
     * 检查用户是否按下了两次回退
     * @return true 用户连续按下了两次回退 false 用户只按下了一次回退
     */

    public boolean checkBackPressed() {
        boolean exit = false;
        long currentPressTime = System.currentTimeMillis();
        // The comparison is strict, so a press exactly duration ms later shows the toast again;
        // since lastBackPressTime starts at 0, the first press always falls outside the window.
        if (currentPressTime - lastBackPressTime < duration) {
            exit = true;
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        // Stored on every press, including the one that returns true, so another press soon after
        // also returns true.
        lastBackPressTime = currentPressTime;
        return exit;
    }
    /**
     * 设置用户连续按下回退键的时间间隔（毫秒）
     * @param duration 时间间隔
     */

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 设置提示消息
     * @param message 显示给用户的提示消息
     */

    public void setMessage(String message) {
        this.message = message;
    }
}
