/*
 * Intercepts every navigation in the WebView. It shows the three shop buttons when the URL
 * contains the shop host and hides them otherwise, opens tel: links in the dialer, and reloads
 * every other URL in the same WebView with a PlatformType header. setAppCompatButton must be
 * called before the first navigation, because the visibility calls use those buttons directly.
 */
package com.melverel.yyw.yyw;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class RWebViewClient extends WebViewClient {
    public static final String WEB_HEADER_KEY = "PlatformType";
    public static final String WEB_HEADER_VALUE = "android_yyw";
    private Map<String, String> header;
    private AppCompatButton customerService;
    private AppCompatButton share;
    private AppCompatButton goback;

    public void setAppCompatButton(AppCompatButton goback, AppCompatButton share, AppCompatButton customerService) {
        this.goback = goback;
        this.share = share;
        this.customerService = customerService;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("shop.store.example")) {
            goback.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            customerService.setVisibility(View.VISIBLE);

        } else {
            goback.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            customerService.setVisibility(View.GONE);
        }
        if (url.startsWith("tel:")) {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(phoneIntent);

        } else {

            try {
                // The header map is built on first use and reused for every later load.
                if (header == null) {
                    header = new HashMap<>();
                    header.put(WEB_HEADER_KEY, WEB_HEADER_VALUE);
                }
                view.loadUrl(url, header);
            }catch (Exception e){

            }

        }
        // Returning true tells the WebView this client handled the navigation, so the loadUrl
        // above or the dialer is the only load that happens.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based callback turns the Uri into a string and delegates, so both callback
        // versions behave the same.
        String url = "" + request.getUrl();
        return shouldOverrideUrlLoading(view, url);
    }
}
