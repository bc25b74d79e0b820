/*
 * Builds and immediately shows AlertDialogs from static methods, returning nothing to the caller.
 * Both permission dialogs send the user to the system application settings. The update dialogs
 * check WRITE_EXTERNAL_STORAGE on API 23 and above, and either fall into a permission dialog or
 * start UpdateVersionService with the download URL. The forced-update path reuses
 * showPermissionDialogWithListeners so that declining or opening settings still ends the app,
 * while the plain update path reuses showPermissionDialog. The confirm, OK and configurable
 * dialogs swap in do-nothing listeners when given null ones.
 */
package com.syvodor.www.information.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.syvodor.www.information.R;
import com.syvodor.www.information.service.UpdateVersionService;

/**
 * 对话框辅助类
 */

public class DialogHelper {

    /**
     * 申请权限对话框
     * @param context 上下文
     * @param content 提示内容
     */
    public static void showPermissionDialog(final Context context , String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //非取消事件设置
        builder.setCancelable(false);
        builder.setTitle("权限申请");
        // The dialog is not cancelable, so only the buttons close it; the cancel button's null
        // listener means a tap only runs the dialog's own dismissal.
        builder.setMessage(content);
        //取消处理
        builder.setNegativeButton(context.getString(R.string.action_cancel),null);
        //设置处理
        builder.setPositiveButton(context.getString(R.string.action_setting),new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_APPLICATION_SETTINGS carries no package, so it opens the general
                // application settings screen rather than a page scoped to this app.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                context.startActivity(intent);
            }
        });
        //显示对话框
        builder.show();
    }

    /**
     * 带监听器的权限申请对话框
     * @param context 上下文
     * @param content 提示内容
     */
    public static void showPermissionDialogWithListeners(final Context context , String content,
                                                         AlertDialog.OnClickListener cancelListener,
                                                         AlertDialog.OnClickListener settingListener) {
        // Same layout as showPermissionDialog, but both button actions come from the caller; a
        // null listener leaves that button with plain dismissal.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //非取消事件设置
        builder.setCancelable(false);
        builder.setTitle("权限申请");
        builder.setMessage(content);
        //取消处理
        builder.setNegativeButton(context.getString(R.string.action_cancel),cancelListener);
        //设置处理
        builder.setPositiveButton(context.getString(R.string.action_setting),settingListener);
        //显示对话框
        builder.show();
    }

    /**
     * 应用更新对话框
     * @param context 上下文
     * @param url 下载地址
     * @param content 提示信息
     */
    public static void showUpdateDialog(final Context context , final String url , String content){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("应用更新");
        // The caller's content is appended on a new line after a fixed headline.
        builder.setMessage("有新的App更新，快来抢先体验!\n" + content);
        builder.setCancelable(false);

        // The cancel button does nothing beyond the automatic dismissal; with cancel disabled, the
        // two buttons are the only ways out.
        builder.setNegativeButton("取消" , new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //什么也不用做
            }
        });

        builder.setPositiveButton("立即更新", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //判断版本，如果大于等于23则需要判断是否有权限进行读写操作
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Below API 23 the check short-circuits and the download starts; on 23 and
                    // above without the permission, the download is not started and the user only
                    // gets the permission dialog.
                    showPermissionDialog(context , context.getString(R.string.permission_external_storage));
                } else {
                    Intent serviceIntent = new Intent(context , UpdateVersionService.class);
                    // The download URL is passed to UpdateVersionService under the EXTRA_TEXT key,
                    // so that key must match where the service reads the URL.
                    serviceIntent.putExtra(Intent.EXTRA_TEXT , url);
                    context.startService(serviceIntent);
                }
            }
        });
        builder.show();
    }

    /**
     *
     * 强制升级对话框
     *  (1)若有外部存储权限 直接进行下载和安装更新Activity finish掉，并杀掉进程
     *  (2)若没有外部存储权限 进行权限申请处理  并杀掉进程
     */
    public static void showForcedUpdateDialog(final Context context , final String url , String content){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("应用更新");
        builder.setMessage("有新的App更新，快来抢先体验!\n" + content);
        builder.setCancelable(false);
        // Only a positive button exists, and back is consumed below, so the dialog stays until
        // "立即更新" is tapped; every branch then finishes the Activity and kills the process,
        // provided the context is an Activity.
        builder.setPositiveButton("立即更新", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Android 6.0判断权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialogWithListeners(context, context.getString(R.string.permission_external_storage), new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                        // Cancelling here closes the permission dialog; declining the permission
                        // ends the app rather than returning to the update prompt.
                        d.cancel();
                        //关闭对话框并退出程序
                        if(context instanceof Activity) {
                            ((Activity) context).finish();
                            // Nothing after killProcess runs; with a non-Activity context neither
                            // finish nor the kill happens and the app keeps running.
                            Process.killProcess(Process.myPid());
                        }
                        }
                    },new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.cancel();
                            //跳转到设置 重新申请权限
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                            // Settings is started before the process is killed, so the settings
                            // screen opens as the app exits, and the user must relaunch the app to
                            // reach the update again.
                            context.startActivity(intent);
                            if(context instanceof Activity) {
                                ((Activity) context).finish();
                                Process.killProcess(Process.myPid());
                            }
                        }
                    });
                } else {
                    // With the permission held, or below API 23, the download is handed off
                    // exactly as in showUpdateDialog and then the app closes.
                    Intent serviceIntent = new Intent(context , UpdateVersionService.class);
                    serviceIntent.putExtra(Intent.EXTRA_TEXT , url);
                    context.startService(serviceIntent);
                    if(context instanceof Activity) {
                        ((Activity) context).finish();
                        Process.killProcess(Process.myPid());
                    }
                }
            }
        });
        builder.setOnKeyListener(new AlertDialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the dialog cannot be left that way;
                // every other key returns false and gets default handling.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        builder.show();
    }

    /**
     * 确认对话框
     * @param context 上下文
     * @param message 提示内容
     * @param clickListener 确定按钮的回调监听器
     */
    public static void showConfirmDialog(Context context , String message,
                                         AlertDialog.OnClickListener clickListener,
                                         AlertDialog.OnClickListener cancelListener){
        // When cancelListener is null, the negative button gets a listener that only dismisses; a
        // null clickListener leaves "确定" with its default dismissal.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定",clickListener)
                .setNegativeButton("取消", cancelListener == null ? new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : cancelListener).show();
    }

    /**
     * 确认对话框
     * @param context 上下文
     * @param message 提示内容
     * @param clickListener 确定按钮的回调监听器
     */
    public static void showOkDialog(Context context , String message,
                                    AlertDialog.OnClickListener clickListener){
        // A single "确定" button on a non-cancelable dialog; a null listener is swapped for an empty
        // one, so tapping it just dismisses.
        new AlertDialog.Builder(context)
                .setMessage(message).setCancelable(false)
                .setPositiveButton("确定", clickListener == null ? new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                } : clickListener).show();
    }

    /**
     * 可配置的确认对话框：可设置能否取消以及按键监听
     * @param context 上下文
     * @param message 提示内容
     * @param clickListener 确定按钮的回调监听器
     * @param cancelable 是否可以取消（返回键、点击外部）
     * @param keyListener 按键监听器，为null时不拦截任何按键
     */
    public static void showConfigurableDialog(Context context , String message,
                                              AlertDialog.OnClickListener clickListener,
                                              boolean cancelable ,
                                              AlertDialog.OnKeyListener keyListener){
        // Unlike the other dialogs, cancelability is the caller's choice; when cancelable is true,
        // back can close the dialog without clickListener running.
        new AlertDialog.Builder(context)
                .setMessage(message).setCancelable(cancelable)
                .setOnKeyListener(keyListener == null ? new AlertDialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The fallback listener returns false for every key, so nothing is
                        // intercepted and back behaves according to the cancelable flag.
                        return false;
                    }
                } : keyListener)
                .setPositiveButton("确定", clickListener == null ? new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                } : clickListener).show();
    }
}
