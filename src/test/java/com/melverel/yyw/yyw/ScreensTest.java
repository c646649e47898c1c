/*
 * Runs two screens on their own, without AppTest or the backend. One is the splash guide pager,
 * which has three pages. The other is the title bridge, which sets a TextView's text and finishes
 * its host activity.
 */
package com.melverel.yyw.yyw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void guidePagesShowTheThreeImages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2, false);
        // Idling lets the pager create the third fragment's view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView image = splash.myFragment3.getView().findViewById(R.id.loop_image);
        assertEquals(R.mipmap.guide3, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void titleBridgeSetsTheTitleAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView title = new TextView(activity);
        JsInterface js = new JsInterface(activity, title);
        js.settitlebartext("标题");
        // Each check comes after idling the main looper, so any work the bridge posted there has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("标题", title.getText().toString());
        js.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
