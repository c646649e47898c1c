// Stand-in for Umeng's social SDK (com.umeng.socialize): an image given by its address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
