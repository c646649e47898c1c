/*
 * Static resource lookups that take their Context from AppUtils.self() instead of a parameter.
 * AppUtils must already have its application, which MainActivity.onCreate sets, before any of
 * these is called. Each method is a direct call to the matching Resources or ContextCompat getter.
 */
package com.melverel.yyw.yyw;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.melverel.yyw.yyw.util.AppUtils;

public class ResUtils {

    public static int getColor(@ColorRes int colorRes) {
          return ContextCompat.getColor(AppUtils.self().getContext(), colorRes);
    }

    public static String getString(@StringRes int strId) {
        return AppUtils.self().getContext().getString(strId);
    }

    public static int getInteger(@IntegerRes int intId) {
        return AppUtils.self().getContext().getResources().getInteger(intId);
    }

    public static String[] getArrStr(int arrId) {
        return AppUtils.self().getContext().getResources().getStringArray(arrId);
    }

    public static int[] getArrInt(int intArrId) {
        return AppUtils.self().getContext().getResources().getIntArray(intArrId);
    }

    public static Drawable getDrawable(@DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(AppUtils.self().getContext(), drawableRes);
    }

    /**
     * Returns the dimension in pixels as an unrounded float.
     */
    public static float getDimen(@DimenRes int dimenRes) {
        return AppUtils.self().getContext().getResources().getDimension(dimenRes);
    }

    /**
     * Returns the pixel size as an int; a non-zero dimension is never returned as 0.
     */
    public static int getDimenPx(@DimenRes int dimenRes) {
        return AppUtils.self().getContext().getResources().getDimensionPixelSize(dimenRes);
    }
}
