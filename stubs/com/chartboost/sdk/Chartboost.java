// Stand-in for the Chartboost SDK (an ad service, not rebuilt): it caches every location asked for.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Set<String> cachedLocations = new HashSet<String>();
    private static ChartboostDelegate delegate;
    private static boolean autoCacheAds = false;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "startWithAppId(" + activity + ", " + appId + ", " + appSignature + ")");
        cachedLocations.clear();
        post(new Runnable() {
            @Override
            public void run() {
                delegate.didInitialize();
            }
        });
    }

    public static void setActivityCallbacks(boolean enabled) {
        Log.d(TAG, "setActivityCallbacks(" + enabled + ")");
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        Log.d(TAG, "setDelegate(" + chartboostDelegate + ")");
        delegate = chartboostDelegate;
    }

    public static void setAutoCacheAds(boolean autoCache) {
        Log.d(TAG, "setAutoCacheAds(" + autoCache + ")");
        autoCacheAds = autoCache;
    }

    /**
     * Each location asked for is cached on the main thread's next turn and always reported as
     * cached in this stub, while the Chartboost SDK fetches over the network and can report a
     * failure instead.
     */
    public static void cacheRewardedVideo(final String location) {
        Log.d(TAG, "cacheRewardedVideo(" + location + ")");
        post(new Runnable() {
            @Override
            public void run() {
                cachedLocations.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedLocations.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        Log.d(TAG, "showRewardedVideo(" + location + ")");
        post(new Runnable() {
            @Override
            public void run() {
                if (!cachedLocations.contains(location)) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                } else if (delegate.shouldDisplayRewardedVideo(location)) {
                    cachedLocations.remove(location);
                    delegate.didDisplayRewardedVideo(location);
                    // No reward amount is set up for this app, so the completion carries none.
                    delegate.didCompleteRewardedVideo(location, 0);
                    delegate.didCloseRewardedVideo(location);
                    delegate.didDismissRewardedVideo(location);
                    if (autoCacheAds) {
                        cacheRewardedVideo(location);
                    }
                }
            }
        });
    }

    /**
     * These lifecycle calls only log in this stub, whereas the Chartboost SDK uses them to follow
     * the host activity.
     */
    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate(" + activity + ")");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart(" + activity + ")");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume(" + activity + ")");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause(" + activity + ")");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop(" + activity + ")");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy(" + activity + ")");
    }

    // No ad stays on screen here, so the back key is never taken.
    public static boolean onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        return false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
