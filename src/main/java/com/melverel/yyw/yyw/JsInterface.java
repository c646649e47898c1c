/*
 * Lets page JavaScript set a title TextView or close the host activity. Both bridge methods only
 * send a Message whose arg1 picks the action (1 sets the title, 2 closes), and webHandler carries
 * it out on the Looper thread that constructed this object.
 */
package com.melverel.yyw.yyw;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

public class JsInterface {
    private Activity mActivity;
    private TextView mTvTitle;
    public JsInterface(Activity mActivity, TextView mTVTitle) {
        this.mActivity = mActivity;
        this.mTvTitle = mTVTitle;
    }

    @JavascriptInterface
    public void settitlebartext(String json){
        // The string is shown as the title unchanged; it is not parsed as JSON.
        Message message = new Message();
        message.arg1 = 1;
        message.obj = json;
        webHandler.sendMessage(message);
    }
    @JavascriptInterface
    public void close() {
        Message message = new Message();
        message.arg1 = 2;
        webHandler.sendMessage(message);

    }
    /**
     * Built on the constructing thread's Looper, so this object must be created on a thread that
     * has one, normally the UI thread.
     */
    private Handler webHandler = new Handler(message -> {
        switch (message.arg1) {
            case 1:
                String title = (String) message.obj;
                // A null view or activity turns that action into a no-op instead of a crash.
                if (mTvTitle != null) {
                    mTvTitle.setText(title);
                }
                break;
            case 2:
                if (mActivity != null) {

                    mActivity.finish();
                }
                break;

            default:
                break;
        }
        return false;
    });

}
