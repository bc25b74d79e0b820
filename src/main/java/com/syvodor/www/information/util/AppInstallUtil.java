package com.syvodor.www.information.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about the installed app and device, and the digests the server expects.
 */
public class AppInstallUtil {

    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String sha1(String text) {
        return digest("SHA-1", text);
    }

    /** Lower-case hex of the digest of the UTF-8 bytes. */
    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff and %02x give two digits per byte, e.g. byte -1 gives "ff" and
                // 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5 and SHA-1, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** The device's ANDROID_ID, sent as machineNo / deviceid. */
    public static String getDeviceId(Context context) {
        // ANDROID_ID changes after a factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives an empty name here, never null.
            return "";
        }
    }

    public static boolean isWechatInstalled(Context context) {
        try {
            // WeChat's package name. Finding the package counts as installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The caller hands in an encoded secret. It is deliberately not decoded here: the text is
     * returned unchanged.
     */
    public static String decode(String encoded) {
        return encoded;
    }
}
