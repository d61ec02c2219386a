// Stand-in for Google Mobile Ads (an ad service, not rebuilt): one rewarded video ad object per context.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static final Map<Context, RewardedVideoAd> rewardedVideoAds = new HashMap<Context, RewardedVideoAd>();

    /**
     * This stub only logs; the Google Mobile Ads SDK initializes itself on this call.
     */
    public static void initialize(Context context, String applicationCode) {
        Log.d("MobileAds", "initialize(" + context + ", " + applicationCode + ")");
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Log.d("MobileAds", "getRewardedVideoAdInstance(" + context + ")");
        if (!rewardedVideoAds.containsKey(context)) {
            rewardedVideoAds.put(context, new RewardedVideoAd());
        }
        return rewardedVideoAds.get(context);
    }
}
