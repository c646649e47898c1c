/*
 * Keeps the Application in one eagerly created process-wide instance, so code without a Context
 * can reach one and show long toasts. getContext returns null until setApplication has run.
 */
package com.melverel.yyw.yyw.util;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

public class AppUtils {
    private static final AppUtils self = new AppUtils();
    private Application application;

    public static AppUtils self() {
        return self;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Context getContext() {
        return application;
    }

    public void showToast(String text) {
        Toast.makeText(application, text, Toast.LENGTH_LONG).show();
    }

    public void hideLoading() {
    }
}
