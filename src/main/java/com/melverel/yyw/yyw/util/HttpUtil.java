/*
 * Sends GET requests or JSON POST requests through HttpURLConnection, each on a new thread, and
 * passes the whole response body as one string to a Back callback. get and post both go through
 * request. The POST method, JSON content type and Bearer header are set only when json is
 * non-null.
 */
package com.melverel.yyw.yyw.util;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class HttpUtil {

    public interface Back {
        void call(String json);
    }

    public static void get(String url, Back back) {
        request(url, null, null, back);
    }

    public static void post(String url, String json, String token, Back back) {
        request(url, json, token, back);
    }

    /**
     * 在后台线程请求，成功时在该线程把响应交给 back；失败只记日志。
     */
    private static void request(String url, String json, String token, Back back) {
        // A fresh thread is started per call, so back.call runs off the main thread and never on
        // it.
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (json != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    // The token is concatenated as it is, so a null token sends the header "Bearer
                    // null".
                    conn.setRequestProperty("Authorization", "Bearer " + token);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // The \A delimiter makes the Scanner return the whole stream as one token, and an
                // empty body yields no token, hence the empty string. A status of 400 or more
                // makes getInputStream throw an IOException, which is only logged, so back is not
                // called.
                try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    back.call(in.hasNext() ? in.next() : "");
                }
            } catch (IOException e) {
                Log.e("HttpUtil", url, e);
            }
        }).start();
    }
}
