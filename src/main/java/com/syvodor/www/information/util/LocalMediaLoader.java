/*
 * Reads the device's JPEG and PNG pictures from the external media store, newest first, on a new
 * background thread, and passes the albums to the listener on the main thread. queryFolders puts
 * every picture into the "all" album and also into an album keyed by its directory's absolute
 * path, so both albums hold the same LocalMedia object. Directory albums keep the order in which
 * their first picture was met, so the album with the newest picture comes right after "all". The
 * list always starts with the "all" album, even when the query returns nothing.
 */
package com.syvodor.www.information.util;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.syvodor.www.information.R;
import com.syvodor.www.information.bean.LocalMedia;
import com.syvodor.www.information.bean.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store off the main thread and hands them back on
 * the main thread grouped into albums: first "all pictures", then one album per directory, each
 * newest first.
 */
public class LocalMediaLoader {
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID};

    private final Activity activity;
    /** The app asks for pictures only (ImagePickerActivity.MEDIA_TYPE_IMAGE). */
    private final int mediaType;

    public LocalMediaLoader(Activity activity, int mediaType) {
        this.activity = activity;
        this.mediaType = mediaType;
    }

    public void loadFolders(LocalMediaLoadListener listener) {
        // The album name is read here on the calling thread, before the worker thread starts.
        final String allName = activity.getString(R.string.all_image);
        // Bound to the main looper, so loadComplete runs on the main thread whichever thread
        // called loadFolders.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<LocalMediaFolder> folders = queryFolders(allName);
            main.post(() -> listener.loadComplete(folders));
        }, "LocalMediaLoader").start();
    }

    private List<LocalMediaFolder> queryFolders(String allName) {
        LocalMediaFolder all = new LocalMediaFolder(allName, "");
        Map<String, LocalMediaFolder> byDir = new LinkedHashMap<>();
        // Matches either MIME type, and DATE_ADDED DESC puts the newest picture first.
        Cursor cursor = activity.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves only the empty "all" album.
        if (cursor != null) {
            try {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    File parent = new File(path).getParentFile();
                    // A path with no parent directory belongs to no album and is left out of "all"
                    // too.
                    if (parent == null) {
                        continue;
                    }
                    LocalMedia media = new LocalMedia(path);
                    all.getImages().add(media);
                    // Keyed by absolute path, so two directories that share a name stay separate
                    // albums under the same shown name.
                    LocalMediaFolder folder = byDir.get(parent.getAbsolutePath());
                    if (folder == null) {
                        folder = new LocalMediaFolder(parent.getName(), parent.getAbsolutePath());
                        byDir.put(parent.getAbsolutePath(), folder);
                    }
                    folder.getImages().add(media);
                }
            } finally {
                // Runs even if getColumnIndexOrThrow or a read throws.
                cursor.close();
            }
        }
        List<LocalMediaFolder> folders = new ArrayList<>();
        folders.add(all);
        // LinkedHashMap returns the albums in insertion order, e.g. a newest picture in Camera,
        // then one in Download, gives all, Camera, Download.
        folders.addAll(byDir.values());
        return folders;
    }

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
