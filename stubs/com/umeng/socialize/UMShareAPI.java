// Stand-in for Umeng's social SDK (com.umeng.socialize), a sharing and sign-in service: both hand
// off to WeChat with an Intent started for result; the activity's onActivityResult answers the
// pending listener (RESULT_OK: done, with the result's extras; else cancelled); WeChat absent or
// not started: an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    static final String WEIXIN_PACKAGE = "com.tencent.mm";
    static final int REQUEST_CODE = 10086;
    private static UMShareAPI instance;
    private SHARE_MEDIA platform;
    private UMShareListener shareListener;
    private UMAuthListener authListener;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The platform argument is ignored: this stub only ever checks for WeChat's package, whereas
     * Umeng checks for the app of the platform asked about.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void share(Activity activity, SHARE_MEDIA platform, UMWeb web, UMShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.title)
                .putExtra(Intent.EXTRA_TEXT, web.description + "\n" + web.url)
                .putExtra("timeline", platform == SHARE_MEDIA.WEIXIN_CIRCLE);
        this.platform = platform;
        shareListener = listener;
        authListener = null;
        listener.onStart(platform);
        start(activity, intent);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        this.platform = platform;
        authListener = listener;
        shareListener = null;
        listener.onStart(platform);
        // Sign-in here just starts WeChat with the app id, and answer() hands back the returned
        // extras as strings, unlike Umeng, whose result map holds the user's profile fields.
        start(activity, new Intent("com.tencent.mm.action.AUTH").putExtra("appid", PlatformConfig.weixinId));
    }

    private void start(Activity activity, Intent intent) {
        try {
            if (!isInstall(activity, platform)) {
                throw new ActivityNotFoundException("没有安装微信");
            }
            activity.startActivityForResult(intent.setPackage(WEIXIN_PACKAGE), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            answer(Activity.RESULT_CANCELED, null, e);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            answer(resultCode, data, null);
        }
    }

    private void answer(int resultCode, Intent data, Throwable error) {
        UMShareListener share = shareListener;
        UMAuthListener auth = authListener;
        shareListener = null;
        authListener = null;
        if (error != null) {
            if (share != null) share.onError(platform, error);
            if (auth != null) auth.onError(platform, 0, error);
        } else if (resultCode == Activity.RESULT_OK) {
            Map<String, String> map = new HashMap<>();
            if (data != null && data.getExtras() != null) {
                for (String key : data.getExtras().keySet()) {
                    map.put(key, String.valueOf(data.getExtras().get(key)));
                }
            }
            if (share != null) share.onResult(platform);
            if (auth != null) auth.onComplete(platform, 0, map);
        } else {
            if (share != null) share.onCancel(platform);
            if (auth != null) auth.onCancel(platform, 0);
        }
    }
}
