/*
 * Checks what the app and the launched main screen set up: the App class and UMConfigure at start,
 * the site URL, the two web clients and the bridge object. It also covers a three-second countdown
 * over a start image, cookies kept across a restart, the resource helpers, and the thumbnail
 * loader's placeholder.
 */
package com.melverel.yyw.yyw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melverel.yyw.yyw.util.RWebChomeClient;
import com.umeng.commonsdk.UMConfigure;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTest {

    @Test
    public void appStartInitialisesUmeng() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // No launch is needed, because Robolectric creates the manifest's Application before each
        // test.
        assertTrue(UMConfigure.getInitStatus());
    }

    @Test
    public void mainScreenLoadsTheSiteAndCountsDown() {
        launch();
        assertEquals("http://www.app.example:88/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof RWebViewClient);
        assertTrue(shadowOf(webView).getWebChromeClient() instanceof RWebChomeClient);
        assertNotNull(html);
        TextView text = activity.findViewById(R.id.text);
        assertEquals("还剩3秒", text.getText().toString());
        // Advancing the main looper's clock by three seconds runs the posted countdown, after
        // which both the text and the image are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, text.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image).getVisibility());
    }

    @Test
    public void cookiesSurviveARestart() {
        launch();
        CookieManager.getInstance().setCookie("www.app.example:88", "sid=42");
        // The activity is destroyed and the in-memory cookies are wiped, so the assertion holds
        // only if the app restores the cookie it stored before destroy.
        controller.pause().stop().destroy();
        CookieManager.getInstance().removeAllCookies(null);
        launch();
        assertTrue(CookieManager.getInstance().getCookie("www.app.example:88").contains("sid=42"));
    }

    @Test
    public void resUtilsReadsThroughTheApp() {
        launch();
        assertEquals("yyw", ResUtils.getString(R.string.app_name));
        assertEquals(Color.WHITE, ResUtils.getColor(android.R.color.white));
        assertTrue(ResUtils.getInteger(android.R.integer.config_shortAnimTime) > 0);
        assertTrue(ResUtils.getArrStr(android.R.array.emailAddressTypes).length > 0);
        assertNotNull(ResUtils.getDrawable(R.mipmap.img_placeholder));
        assertTrue(ResUtils.getDimenPx(android.R.dimen.app_icon_size) > 0);
    }

    @Test
    public void thumbnailShowsThePlaceholderWhileLoading() {
        launch();
        ImageView view = new ImageView(activity);
        // The path does not exist, so the load never completes and the view keeps the placeholder
        // drawable.
        new MainActivity.GlideImageLoader().loadImage(view, "/no/such/picked.png");
        assertEquals(R.mipmap.img_placeholder, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
