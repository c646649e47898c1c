/*
 * Exposes methods to page JavaScript through @JavascriptInterface. The page can read, store and
 * clear the "login" value in the "user" preferences, log and toast text, hand a token and an image
 * limit to MainActivity, close the activity, and start WEIXIN share or login through the Umeng
 * social SDK. Login results go back to the page as "javascript:" URLs loaded through the AgentWeb
 * loader, while getUserInfo answers through MainActivity.callJs. Bridge methods run on a WebView
 * background thread, so the login callbacks post their page calls to the UI thread.
 */
package com.melverel.yyw.yyw;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HTMLInterface {
    /**
     * Host activity, used as the Context for preferences, toasts, SDK calls and callbacks into the
     * page.
     */
    MainActivity mainActivity;
    /**
     * Used only to load the wxSucce, wxError and wxCancel script URLs after a login attempt.
     */
    AgentWeb mAgentWeb;

    public HTMLInterface(MainActivity mainActivity,AgentWeb mAgentWeb) {
        this.mainActivity = mainActivity;
        this.mAgentWeb = mAgentWeb;
    }

    @JavascriptInterface
    public void getUserInfo() {
        // A missing key and a stored empty string both read as "", and either is passed to callJs
        // as null.
        String login = mainActivity.getSharedPreferences("user", Context.MODE_PRIVATE)
                .getString("login", "");
        Log.i("getLogin",login);
        mainActivity.callJs(login.equals("") ? null :login);
    }

    @JavascriptInterface
    public void getSources(String html) {
        Log.i("html=",html);
    }

    @JavascriptInterface
    public void setUserInfo(String login) {
        // Overwrites the single "login" key that getUserInfo reads; commit() writes synchronously
        // on the calling thread.
        SharedPreferences sp = mainActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit =sp.edit();
        edit.putString("login",login);
        Log.i("setLogin", login);
        edit.commit();
    }

    @JavascriptInterface
    public void share(String shareJson) throws JSONException {
        JSONObject json = new JSONObject(shareJson);
        String title = json.getString("title");
        String description = json.getString("description");
        String img = json.getString("img");
        String url = json.getString("url");
        UMWeb web = new UMWeb(url);
        UMImage thumb =  new UMImage(mainActivity, img);
        web.setTitle(title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述

        // The panel offers only WEIXIN chat and WEIXIN_CIRCLE, and its outcome is reported to
        // shareListener.
        new ShareAction(mainActivity).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }
    /**
     * Only errors and cancellations give the user feedback, as long toasts; start and success do
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {


        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(mainActivity,"失败"+throwable.getMessage(),Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(mainActivity,"取消了",Toast.LENGTH_LONG).show();
        }
    };

    @JavascriptInterface
    public void log(String data) {
        if (data == null) {
            Log.i("weblog", "json is null");
        } else {
            Log.i("weblog", data);
        }
    }

    @JavascriptInterface
    public void text(String text) {
        if (text == null) {
            Toast.makeText(mainActivity, "null", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mainActivity, text, Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void setAppToken(String token) {
        // Null and empty tokens are dropped, so setToken only ever receives a non-empty value.
        if (!TextUtils.isEmpty(token)) {
            mainActivity.setToken(token);
        }
    }
    @JavascriptInterface
    public  void clear(){
        SharedPreferences sp = mainActivity.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Removes every key in the "user" file, including "login", so a later getUserInfo passes
        // null to callJs.
        sp.edit().clear().commit();
    }
    @JavascriptInterface
    public void wxLogin(){
        UMShareAPI mShareAPI = UMShareAPI.get(mainActivity);
        boolean install = mShareAPI.isInstall(mainActivity, SHARE_MEDIA.WEIXIN);
        // Without the WEIXIN app installed, only a toast is shown and the page gets no wxError or
        // wxCancel call.
        if (!install) {
            Toast.makeText(mainActivity, "您没有安装微信，请安装", Toast.LENGTH_SHORT).show();
        } else {
            mShareAPI.getPlatformInfo(mainActivity, SHARE_MEDIA.WEIXIN, authListener);
        }

    }
    /**
     * Turns each outcome of getPlatformInfo into a call to one of the page functions wxSucce,
     * wxError or wxCancel.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // platform info as a JSON object, passed to the page as a quoted JS string
            final String  platformInfo =new JSONObject(data).toString();
            // The page call is posted to the UI thread, where WebView calls must run.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // JSONObject.quote turns the JSON text into a JS string literal, e.g.
                    // {"a":"b"} becomes "{\"a\":\"b\"}", so wxSucce receives a string to parse
                    // rather than an object.
                    String url = String.format("javascript:wxSucce(%s)", JSONObject.quote(platformInfo));
                    Log.i("callJs","wxSucce");
                    mAgentWeb.getUrlLoader().loadUrl(url);
                }
            });

        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The message is quoted the same way, so quotes in the error text are escaped
                    // inside the script.
                    String url = String.format("javascript:wxError(%s)",JSONObject.quote("失败"+t.getMessage()));
                    mAgentWeb.getUrlLoader().loadUrl(url);
                }
            });


        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fixed text contains no quote characters, so wrapping it in single quotes
                    // gives a valid JS string.
                    String url = String.format("javascript:wxCancel('%s')","您取消了授权");
                    mAgentWeb.getUrlLoader().loadUrl(url);
                }
            });
            Toast.makeText(mainActivity,"取消了",Toast.LENGTH_LONG).show();
        }
    };

    @JavascriptInterface
    public  void exit(){
        mainActivity.finish();
    }
    @JavascriptInterface
    public void chooseImage(int limit){
        // The limit is passed on unchanged; image selection and its result are handled in
        // MainActivity.
        mainActivity.chooseMulti(limit);

    }

}
