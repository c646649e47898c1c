// Stand-in for Umeng's social SDK (com.umeng.socialize), a sharing and sign-in service: keeps WeChat's app id.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
    }
}
