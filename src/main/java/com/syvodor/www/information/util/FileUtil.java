package com.syvodor.www.information.util;

import android.content.Context;

import com.syvodor.www.information.FLHApplication;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Files under the app's own storage root (the app-specific external files folder, or the internal
 * files folder when there is none).
 */
public class FileUtil {

    /** The storage root, ending with a separator, so callers append a folder name to it. */
    public static String getRootPath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files folder is used then.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return root.getPath() + File.separator;
    }

    /**
     * Creates the file {@code name} in the folder {@code dir} under the storage root, making the
     * folder first. Returns null when it cannot be created.
     */
    public static File createFile(String dir, String name) {
        File folder = new File(getRootPath(FLHApplication.getInstance()) + dir);
        ensureDirectory(folder.getPath(), false);
        File file = new File(folder, name);
        try {
            // An existing file is returned as is, not emptied.
            if (file.exists() || file.createNewFile()) {
                return file;
            }
        } catch (IOException e) {
            LogUtil.verbose("FileUtil", "createFile " + file + ": " + e.getMessage());
        }
        return null;
    }

    /**
     * Makes the folder {@code path}; when {@code isFilePath} is true the path names a file and its
     * parent folder is made.
     */
    public static void ensureDirectory(String path, boolean isFilePath) {
        // A file path without a parent gives null, and then nothing is made.
        File dir = isFilePath ? new File(path).getParentFile() : new File(path);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Deletes everything inside {@code path}; the folder itself too when {@code deleteThisPath}.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        if (file.isDirectory()) {
            // listFiles returns null when the folder cannot be read, so that folder's children are
            // skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolderFile(child.getPath(), true);
                }
            }
        }
        // The top folder stays when deleteThisPath is false. Its children are always deleted, each
        // with deleteThisPath true.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** A byte count as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB". */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Stops at GB, so larger sizes are shown in GB, e.g. 2 TB gives "2048.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Plain bytes stay whole: 512 gives "512B". DecimalFormat uses the device locale's decimal
        // separator.
        return (unit == 0 ? String.valueOf(size) : new DecimalFormat("0.00").format(value)) + units[unit];
    }
}
