/*
 * Queues a download of the package at the given URL with the system DownloadManager. It is saved
 * as update.apk in the app's external Downloads folder, and the notification stays visible after
 * completion.
 */
package com.melverel.yyw.yyw.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class AppInnerDownLoder {

    /**
     * 用 DownloadManager 下载安装包，完成后由 DownloadReceiver 接手。
     */
    public static void downLoadApk(Context context, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        request.setMimeType("application/vnd.android.package-archive");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
