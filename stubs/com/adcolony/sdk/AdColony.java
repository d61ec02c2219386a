// Stand-in for the AdColony SDK (an ad service, not rebuilt): it fills every request on a configured zone.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static final String TAG = "AdColony";
    private static final Set<String> zones = new HashSet<String>();
    static AdColonyRewardListener rewardListener;

    public static void configure(Activity activity, String appId, String... zoneIds) {
        Log.d(TAG, "configure(" + activity + ", " + appId + ", " + Arrays.toString(zoneIds) + ")");
        zones.clear();
        zones.addAll(Arrays.asList(zoneIds));
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        Log.d(TAG, "setRewardListener(" + listener + ")");
        rewardListener = listener;
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        Log.d(TAG, "requestInterstitial(" + zoneId + ", " + listener + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Fills any configured zone on the next main-loop turn without any network fetch,
                // unlike the real SDK, which can leave a request unfilled.
                if (zones.contains(zoneId)) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
    }
}
