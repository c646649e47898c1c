/*
 * Tests image picking three ways: the WebView's onShowFileChooser answered with picked paths, a
 * refused permission or cancelled pick, and the bridge's chooseImage, whose files reach the page
 * base64-encoded. The picker's result carries the paths as the selectItems string-list extra, as
 * picked builds it.
 */
package com.melverel.yyw.yyw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.lcw.library.imagepicker.manager.ConfigManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PickTest extends AppTest {
    /**
     * A one-slot array lets the lambda below store what the callback receives. It starts non-null,
     * so a later null shows the callback was called with null.
     */
    Uri[][] received = {{Uri.EMPTY}};
    ValueCallback<Uri[]> callback = value -> received[0] = value;

    static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(paths)));
    }

    void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.ChooseImgPermissions);
    }

    @Test
    public void fileInputGetsThePickedFiles() {
        grant();
        launch();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        answer(Activity.RESULT_OK, picked("/sdcard/a.jpg", "/sdcard/b.jpg"));
        assertArrayEquals(new Uri[]{Uri.fromFile(new File("/sdcard/a.jpg")), Uri.fromFile(new File("/sdcard/b.jpg"))},
                received[0]);
    }

    @Test
    public void refusedPermissionOrNothingPickedGivesNull() {
        launch();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        // The result mimics the system permission request with both permissions denied, since -1
        // is PERMISSION_DENIED.
        answer(Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", MainActivity.ChooseImgPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1, -1}));
        assertEquals("请开启选择图片需要的相应权限", ShadowToast.getTextOfLatestToast());
        assertNull(received[0]);

        grant();
        // Reset to a non-null value, so the null checked below must come from the cancelled pick.
        received[0] = new Uri[0];
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, null);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("没有选择图片", ShadowToast.getTextOfLatestToast());
        assertNull(received[0]);
    }

    @Test
    public void chosenImagesReachThePageAsBase64() throws Exception {
        grant();
        launch();
        html.chooseImage(2);
        assertEquals(2, ConfigManager.getInstance().maxCount);
        Path a = Files.write(Files.createTempFile("a", ".jpg"), new byte[]{1, 2, 3});
        Path b = Files.write(Files.createTempFile("b", ".jpg"), new byte[]{4, 5});
        answer(Activity.RESULT_OK, picked(a.toString(), b.toString()));
        // Bytes 1, 2, 3 encode to AQID and bytes 4, 5 to BAU=. They appear in pick order as a JSON
        // array inside a single-quoted loadimage call.
        assertEquals("loadimage('[\"AQID\",\"BAU=\"]')", lastJs());
    }
}
