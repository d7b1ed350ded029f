/*
 * Checks that a real screen reports its session to the analytics SDK. GuideActivity is set up and
 * paused, and the test polls the SDK's shared preferences until an end time appears. It then
 * asserts that the start time is positive and the end time is not before it.
 */
package com.belvoto.renaitong.activity.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvoto.renaitong.activity.welcome.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/** Umeng keeps the first context it sees in statics, so this class runs in a JVM of its own (reuseForks=false). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void screenReportsItsSessionToMobclickAgent() throws Exception {
        ActivityController<GuideActivity> screen = Robolectric.buildActivity(GuideActivity.class).setup();
        screen.pause();
        SharedPreferences umeng = screen.get().getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
        // Umeng writes on its own thread: session_end_time is 0 until the pause is recorded.
        for (int i = 0; i < 3000 && umeng.getLong("session_end_time", 0) == 0; i++) {
            Thread.sleep(10);
        }
        // 3000 rounds of 10 ms cap the wait near 30 seconds. If the write never lands, end stays 0
        // and the last assertion fails rather than the loop.
        long start = umeng.getLong("session_start_time", 0);
        assertTrue(start > 0);
        assertTrue(umeng.getLong("session_end_time", 0) >= start);
    }
}
