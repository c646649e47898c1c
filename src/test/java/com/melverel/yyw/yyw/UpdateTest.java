/*
 * Tests the update check at launch against the record Backend serves. Version 2 opens an update
 * dialog, while version 1 or success false opens none. Accepting queues one download, and the
 * completion broadcast makes the app start UpdateActivity with the file path, which asks the
 * system to install through a content URI. A compelled update hides cancel, cannot be dismissed
 * and keeps the start image.
 */
package com.melverel.yyw.yyw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTest {

    AlertDialog updateDialog(boolean compel) throws Exception {
        answerVersion(true, 2, compel);
        launch();
        // The version check runs over HTTP in the background, so the test polls until a dialog
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        AlertDialog dialog = updateDialog(false);
        assertEquals("修复问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("立即更新", update.getText().toString());
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // The broadcast is delivered only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Intent toUpdate = shadowOf(app).getNextStartedActivity();
        assertTrue(toUpdate.getStringExtra("filePath").endsWith("update.apk"));

        UpdateActivity updateActivity = Robolectric.buildActivity(UpdateActivity.class, toUpdate).setup().get();
        Intent install = shadowOf(updateActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content scheme shows that UpdateActivity took its FileProvider branch, which needs
        // SDK_INT of at least N.
        assertEquals("content", install.getData().getScheme());
        assertTrue(updateActivity.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeCancelledAndKeepsTheStartImage() throws Exception {
        AlertDialog dialog = updateDialog(true);
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        // Once the countdown time has passed, the text shows the updating message instead of being
        // hidden, and the image stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("更新中...", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void noDialogWithoutSuccessOrANewerVersion() throws Exception {
        answerVersion(false, 2, false);
        launch();
        assertFalse(await(() -> ShadowDialog.getLatestDialog() != null));
        // Backend reads the rewritten record on the next request, so the second launch checks a
        // successful record with version 1.
        answerVersion(true, 1, false);
        launch();
        assertFalse(await(() -> ShadowDialog.getLatestDialog() != null));
    }
}
