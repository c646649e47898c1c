/*
 * Handles system DownloadManager broadcasts. When a download completes, it queries that download's
 * row, resolves the local file path and starts UpdateActivity with the path in the "filePath"
 * extra. Notification-click broadcasts are received, but nothing is done with them.
 */
package com.melverel.yyw.yyw;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onReceive(Context context, Intent intent) {
        Log.d("=====", "下载的IDonReceive: "+intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        //下载完成
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())){
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
            Cursor c = dManager.query(query);
            // Only the first row is read; if the cursor is empty, nothing is launched and the
            // cursor is closed below.
            if (c.moveToFirst()) {
                  String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                  String path= null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        // If the URI column is null, path stays null and the check below starts no
                        // activity.
                        if (uriString != null) {
                            path= Uri.parse(uriString).getPath();
                        }
                    }else {
                         path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    if (path!=null) {
                        Intent mIntent = new Intent(context, UpdateActivity.class);
                        // NEW_TASK is required because this context is a receiver context, not an
                        // Activity.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("filePath", path);
                        mIntent.putExtras(mBundle);
                        context.startActivity(mIntent);
                    }
            }
            // Reached whether or not a row was found, so the cursor is released on both paths.
            c.close();
        /*点击通知栏*/
        }else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())){
            intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
        }

    }
}
