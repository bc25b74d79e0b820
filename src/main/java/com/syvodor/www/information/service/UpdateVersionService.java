/*
 * Handles each intent on the IntentService worker thread, so blocking network and file I/O is
 * allowed here, and queued intents run one after another. The download overwrites update.apk under
 * the storage root. The file is then handed to the system installer through a FileProvider content
 * Uri.
 */
package com.syvodor.www.information.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.syvodor.www.information.util.FileUtil;
import com.syvodor.www.information.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new app version from the address in Intent.EXTRA_TEXT and opens the installer.
 */
public class UpdateVersionService extends IntentService {

    public UpdateVersionService() {
        super("UpdateVersionService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        File apk = new File(FileUtil.getRootPath(this) + "update.apk");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.verbose("UpdateVersionService", "download " + url + " failed: " + e.getMessage());
            // Returning here skips the installer, so a failed or partial download is never opened.
            return;
        }
        Uri apkUri = FileProvider.getUriForFile(this, "com.syvodor.www.information.fileProvider", apk);
        // NEW_TASK is needed because a Service has no activity task. The read grant lets the
        // installer open the content Uri.
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apkUri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }
}
