/*
 * Sets up process-wide services once when the application starts. It turns on WebView page
 * debugging only for debuggable builds, then initializes the Umeng SDK and registers the WEIXIN
 * credentials that sharing and login use.
 */
package com.melverel.yyw.yyw;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The KITKAT check is needed because setWebContentsDebuggingEnabled only exists from API
        // 19; the flag test limits it to debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","umeng",UMConfigure.DEVICE_TYPE_PHONE,"");
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

    }
}
