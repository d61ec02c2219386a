/*
 * Runs AppActivity under Robolectric and checks, from each library's log tag, that setup starts
 * every ad and analytics library with this activity. It also checks that back, pause, stop and
 * destroy reach them. The static helpers read ShadowLog by tag and drain the main looper, and the
 * other tests in this package import them.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /** What the stand-in of that tag logged, in order. */
    static List<String> logs(String tag) {
        // Keeps only the message texts, in log order, so tests compare plain strings.
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** How many of that tag's messages start with prefix. */
    static long count(String tag, String prefix) {
        return logs(tag).stream().filter(message -> message.startsWith(prefix)).count();
    }

    static boolean logged(String tag, String prefix) {
        return count(tag, prefix) > 0;
    }

    /** Lets what the stand-ins and the GL thread posted arrive. */
    static void idle() {
        // Runs every task already queued on the main looper, so posted callbacks have happened
        // before the assertions that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lifecycleReachesTheHelpers() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Lets posted start-up work finish before the logs are read.
        idle();
        AppActivity activity = controller.get();
        assertEquals("com.ixronia.game.bubblemania", activity.getPackageName());
        assertTrue(logged("UMGameAgent", "init(" + activity));
        assertTrue(logged("UMGameAgent", "onResume(" + activity));
        assertTrue(logged("AdColony", "configure(" + activity));
        assertTrue(logged("MobileAds", "initialize(" + activity));
        assertTrue(logged("UnityAds", "initialize(" + activity));
        assertTrue(logged("Chartboost", "startWithAppId(" + activity));
        assertTrue(logged("AppEventsLogger", "newLogger(" + activity));
        assertTrue(logs("Chartboost").containsAll(List.of("onCreate(" + activity + ")",
                "onStart(" + activity + ")", "onResume(" + activity + ")")));
        assertTrue(logs("RewardedVideoAd").contains("resume(" + activity + ")"));

        // The back key goes to Chartboost first, which holds no ad on screen.
        activity.onBackPressed();
        assertTrue(logs("Chartboost").contains("onBackPressed()"));
        assertTrue(activity.isFinishing());

        // Drives the remaining stages in order; each must reach the helpers that take that stage.
        controller.pause().stop().destroy();
        assertTrue(logs("Chartboost").containsAll(List.of("onPause(" + activity + ")",
                "onStop(" + activity + ")", "onDestroy(" + activity + ")")));
        assertTrue(logs("RewardedVideoAd").containsAll(List.of("pause(" + activity + ")",
                "destroy(" + activity + ")")));
        assertTrue(logs("UMGameAgent").contains("onPause(" + activity + ")"));
    }
}
