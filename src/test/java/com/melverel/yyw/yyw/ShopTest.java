/*
 * Tests how the main screen handles shop links through its WebView client. Shop URLs show three
 * buttons and load with a PlatformType header, other URLs hide the buttons, and tel: links start a
 * dial. The buttons dial, share (posting a point to Backend on each share when a token is set) and
 * go back to a fixed page. The back key either calls the page's onBackPressed or goes back in the
 * WebView history.
 */
package com.melverel.yyw.yyw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

public class ShopTest extends AppTest {
    static final String SHOP = "https://shop.store.example/v2/home";

    boolean open(String url) {
        // Calls the client the activity installed, as the WebView would on navigation. true means
        // the app handled the URL itself.
        return ((RWebViewClient) shadowOf(webView).getWebViewClient()).shouldOverrideUrlLoading(webView, url);
    }

    int buttons() {
        // The three buttons must share one visibility, so buttons checks that they agree and then
        // returns it.
        int goback = activity.findViewById(R.id.goback).getVisibility();
        assertEquals(goback, activity.findViewById(R.id.share).getVisibility());
        assertEquals(goback, activity.findViewById(R.id.customer_service).getVisibility());
        return goback;
    }

    boolean pointsPosted(String total) {
        // The backend's answer is found under this log tag. Backend counts per token, so the first
        // share gives data 1 and the second gives data 2.
        return ShadowLog.getLogsForTag("xxxxxxxxxx========>").stream().anyMatch(log -> log.msg.contains(total));
    }

    @Test
    public void shopLinksShowTheButtonsAndCarryTheHeader() {
        launch();
        assertTrue(open(SHOP));
        assertEquals(View.VISIBLE, buttons());
        assertEquals(SHOP, lastUrl());
        assertEquals("android_yyw", shadowOf(webView).getLastAdditionalHttpHeaders().get("PlatformType"));
    }

    @Test
    public void otherLinksHideTheButtonsAndTelLinksDial() {
        launch();
        open(SHOP);
        open("http://www.app.example:88/#/me");
        assertEquals(View.GONE, buttons());
        assertTrue(open("tel:10086"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void shopButtonsDialShareAndGoBack() throws Exception {
        launch();
        open(SHOP);
        activity.findViewById(R.id.customer_service).performClick();
        assertEquals("tel:00000000000", shadowOf(activity).getNextStartedActivity().getDataString());
        html.setAppToken("tok");
        activity.findViewById(R.id.share).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The point is posted over HTTP on a background thread, so the test polls for the logged
        // answer.
        waitFor(() -> pointsPosted("\"data\":1"));
        activity.findViewById(R.id.share).performClick();
        waitFor(() -> pointsPosted("\"data\":2"));
        activity.findViewById(R.id.goback).performClick();
        assertEquals("http://www.app.example:88/#/home2/inheritance", lastUrl());
        assertEquals(View.GONE, buttons());
    }

    @Test
    public void shareButtonWithoutATokenPostsNoPoint() throws Exception {
        launch();
        html.setAppToken("");
        open(SHOP);
        activity.findViewById(R.id.share).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // await runs its full two seconds and must find no logged answer.
        assertFalse(await(() -> pointsPosted("data")));
    }

    /** Robolectric's WebView keeps a history but leaves canGoBackOrForward unanswered. */
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            // Negative steps mean back and the others mean forward, both answered from the
            // shadow's own history.
            return steps < 0 ? canGoBack() : canGoForward();
        }
    }

    @Test
    @Config(shadows = HistoryWebView.class)
    public void backKeyTellsThePageAndGoesBackInTheShop() {
        launch();
        activity.onBackPressed();
        // With no history, the key goes to the page as a script call.
        assertEquals("onBackPressed()", lastJs());
        shadowOf(webView).pushEntryToHistory(SHOP);
        shadowOf(webView).pushEntryToHistory(SHOP + "/item");
        // With two shop entries, the activity goes back once in the WebView and the shop buttons
        // stay visible.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertEquals(View.VISIBLE, buttons());
    }
}
