// Stand-in for Google Mobile Ads' rewarded video ad: every load is filled, and a shown ad plays to its end.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        Log.d(TAG, "setRewardedVideoAdListener(" + listener + ")");
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.d(TAG, "loadAd(" + adUnitId + ", " + request + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.d(TAG, "show()");
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                // This stub's RewardItem is empty, whereas the SDK's carries a reward type and
                // amount.
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * These lifecycle calls only log in this stub, whereas the SDK resumes, pauses and releases
     * the ad through them.
     */
    public void resume(Context context) {
        Log.d(TAG, "resume(" + context + ")");
    }

    public void pause(Context context) {
        Log.d(TAG, "pause(" + context + ")");
    }

    public void destroy(Context context) {
        Log.d(TAG, "destroy(" + context + ")");
    }
}
