/*
 * Calls the bridge object html directly, as page JavaScript would, and checks the effects through
 * the WebView's last evaluated script, logs, toasts, dialogs and started intents. Sharing and
 * login are tested with and without the package that installWeChat registers, and answer plays the
 * result the other app returns.
 */
package com.melverel.yyw.yyw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends AppTest {
    /**
     * The img field is empty, and url points at the host the main screen loads. The share test
     * looks for that url in the sent text.
     */
    static final String SHARE = "{\"title\":\"标题\",\"description\":\"描述\",\"img\":\"\",\"url\":\"http://www.app.example:88/a\"}";

    @Test
    public void loginIsStoredHandedToThePageAndCleared() {
        launch();
        html.setUserInfo("{\"id\":7}");
        html.getUserInfo();
        assertEquals("getUserInfo('{\"id\":7}')", lastJs());
        html.clear();
        html.getUserInfo();
        // After clear the page receives the string null inside quotes, not an empty value.
        assertEquals("getUserInfo('null')", lastJs());
    }

    @Test
    public void basicsLogToastAndExit() {
        launch();
        html.log("hello");
        html.getSources("<p>");
        assertEquals("hello", ShadowLog.getLogsForTag("weblog").get(0).msg);
        assertEquals("<p>", ShadowLog.getLogsForTag("html=").get(0).msg);
        html.text("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        html.text(null);
        assertEquals("null", ShadowToast.getTextOfLatestToast());
        html.exit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareGoesToWeChatAndReportsCancel() throws Exception {
        installWeChat();
        launch();
        html.share(SHARE);
        // Clicking a list item of the dialog that share opens leads to a start for result, which
        // answer then cancels, and a cancel toast follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent sent = answer(Activity.RESULT_CANCELED, null);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.app.example:88/a"));
        assertEquals("取消了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutWeChatFails() throws Exception {
        launch();
        html.share(SHARE);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("失败没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginHandsTheProfileToThePage() {
        installWeChat();
        launch();
        html.wxLogin();
        Intent auth = answer(Activity.RESULT_OK, new Intent().putExtra("name", "小明"));
        assertEquals("YOUR_WEIXIN_APP_ID", auth.getStringExtra("appid"));
        // The result extras reach the page as a JSON object, escaped inside a double-quoted
        // JavaScript string.
        assertEquals("wxSucce(\"{\\\"name\\\":\\\"小明\\\"}\")", lastJs());
    }

    @Test
    public void weChatLoginAbsentCancelledOrFailed() {
        launch();
        html.wxLogin();
        assertEquals("您没有安装微信，请安装", ShadowToast.getTextOfLatestToast());
        installWeChat();
        html.wxLogin();
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("wxCancel('您取消了授权')", lastJs());
        assertEquals("取消了", ShadowToast.getTextOfLatestToast());
        // checkActivities(true) makes starting an activity that nothing resolves throw. The third
        // login therefore takes the failure path, and the page gets a wxError call.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        html.wxLogin();
        assertTrue(lastJs().startsWith("wxError(\"失败"));
    }
}
