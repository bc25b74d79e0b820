package com.syvodor.www.information.util;

import com.syvodor.www.information.FLHApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A small string cache kept as one file per key in a folder under the app's storage root.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /** The cache kept in the folder {@code cacheDir} under the storage root. */
    public static ACache get(String cacheDir) {
        // cacheDir is appended to the root as is, and the folder is made if it is missing.
        File dir = new File(FileUtil.getRootPath(FLHApplication.getInstance()) + cacheDir);
        FileUtil.ensureDirectory(dir.getPath(), false);
        return new ACache(dir);
    }

    private File fileOf(String key) {
        // The file is named by the key's hashCode in decimal, e.g. key "a" gives the file "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    /**
     * Overwrites any earlier value. An IO error is only logged, so the caller is not told.
     */
    public void put(String key, String value) {
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.verbose("ACache", "put " + key + ": " + e.getMessage());
        }
    }

    /** The value stored under {@code key}, or null when there is none. */
    public String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        // The size is read once. The loop stops at end of stream, so a file that has shrunk still
        // gives the bytes actually read.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.verbose("ACache", "get " + key + ": " + e.getMessage());
            return null;
        }
    }
}
