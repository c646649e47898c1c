/*
 * Base for the Robolectric tests that run MainActivity. Before each test it writes a version
 * record to a temp file and starts Backend on that file, and it stops the server after each test.
 * launch builds the activity through setup, takes the WebView as the first child of ll_wrapper and
 * the object the page sees as appp. The helpers idle the main looper before reading the WebView's
 * last URL or script, answer activities started for a result, register a package, and poll for
 * results of background HTTP.
 */
package com.melverel.yyw.yyw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** Launches the app as Android does, with the backend stand-in as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Path version;
    HttpServer backend;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView webView;
    HTMLInterface html;

    @Before
    public void startBackend() throws IOException {
        version = Files.createTempFile("version", ".json");
        // The default record reports version 1, which gives no update dialog at launch. Tests that
        // want a dialog rewrite the file before calling launch.
        answerVersion(true, 1, false);
        backend = Backend.start(version);
    }

    @After
    public void stopBackend() {
        backend.stop(0);
    }

    void answerVersion(boolean success, int appVersion, boolean compel) throws IOException {
        // Backend reads this file again on every request, so rewriting it between launches changes
        // the next answer without restarting the server.
        Files.write(version, ("{\"success\":" + success + ",\"data\":{\"appId\":1,\"appVersion\":" + appVersion
                + ",\"versionName\":\"1.1\",\"title\":\"发现新版本\",\"content\":\"修复问题\",\"isCompel\":" + compel
                + ",\"url\":\"http://www.app.example:66/app.apk\"}}").getBytes(StandardCharsets.UTF_8));
    }

    MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.ll_wrapper)).getChildAt(0);
        html = (HTMLInterface) shadowOf(webView).getJavascriptInterface("appp");
        return activity;
    }

    String lastUrl() {
        // Idles the main looper first, so that loads and scripts the app posted to it have run
        // before the shadow is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    String lastJs() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The intent the activity started for a result, answered as the other app or the system would. */
    Intent answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Lets background work (HTTP) and the main thread run for a while, until done holds. */
    static boolean await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 40 rounds of 50 ms, about two seconds, idling the looper each round so
        // results posted back to the main thread can run. On timeout it returns false rather than
        // failing, for tests that expect nothing to happen.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue(await(done));
    }
}
