// Stand-in for AdColony's interstitial: shown once, played to its end, then expired.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;
    private boolean expired = false;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        Log.d("AdColonyInterstitial", "show()");
        if (expired) {
            return false;
        }
        expired = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Opens and rewards at once without playing a video, unlike the real SDK.
                listener.onOpened(AdColonyInterstitial.this);
                AdColony.rewardListener.onReward(new AdColonyReward(true));
            }
        });
        return true;
    }
}
