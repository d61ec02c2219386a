/*
 * Wraps four rewarded-video ad networks (AdColony, AdMob, Unity Ads and Chartboost) behind one
 * interface. The activity drives it through its lifecycle methods, and Lua code uses it to show an
 * ad and learn of a reward. onCreate sets up every network and must run before the other lifecycle
 * methods, since onResume, onPause and onDestroy dereference the AdMob ad object it creates.
 * Callers first ask isRewardedVideoAvailable, which picks a ready network and remembers it, then
 * call showRewardedVideo, which shows that network's ad and holds the Lua callback. Each network's
 * reward callback funnels into rewardPlayer, which logs an event and then, on the GL thread,
 * grants the reward to Lua and uses up the callback.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class RewardedVideoHelper {

    private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";

    private static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    private static final String ADCOLONY_REWARDED_VIDEO_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    private static final String UNITY_ADS_GAME_ID = "YOUR_UNITY_ADS_GAME_ID";

    private static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
    private static final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

    private static final String TAG = "RewardedVideoHelper";

    private static boolean isWon = false;
    /**
     * Static, so shared by every instance; it stays 0 until showRewardedVideo stores a level, and
     * rewardPlayer skips the event log while it is not positive.
     */
    private static int level = 0;
    /**
     * Lua function handle stored by showRewardedVideo; rewardPlayer sets it back to -1 after it
     * has called and released the handle.
     */
    private static int callback = -1;

    private AppActivity mAppActivity;
    /**
     * Receives the RewardVideoAD event from rewardPlayer.
     */
    private UMGameAgentHelper mUMGameAgentHelper;
    /**
     * Network chosen by the last isRewardedVideoAvailable call; showRewardedVideo branches on it,
     * so it stays UNKNOWN until that call finds a ready ad.
     */
    private AD_NETWORK mADNetwork = AD_NETWORK.UNKNOWN;

    /**
     * Assigned only when an AdColony request is filled; null or expired means no AdColony ad can
     * be shown.
     */
    private AdColonyInterstitial mAdColonyInterstitial;
    private AdColonyInterstitialListener mAdColonyInterstitialListener;

    private RewardedVideoAd mAdMobRewardedVideoAd;
    private final AdMobRewardedVideoAdListener mAdMobRewardedVideoAdListener = new AdMobRewardedVideoAdListener();
    /**
     * Raised when AdMob reports a loaded ad and lowered when a load fails;
     * isRewardedVideoAvailable and showAdMobAds read this flag rather than asking the ad object.
     */
    private boolean mIsAdMobRewardedVideoAdAvailable = false;

    private final UnityAdsListener mUnityAdsListener = new UnityAdsListener();

    private ChartboostDelegate mChartboostDelegate;

    /**
     * True while callback holds a handle still owed a call or a release, so that either
     * rewardPlayer or the next showRewardedVideo releases it.
     */
    private boolean hasCallback = false;

    public RewardedVideoHelper(AppActivity appActivity) {
        mAppActivity = appActivity;
        mUMGameAgentHelper = new UMGameAgentHelper(appActivity);
    }

    public void onCreate() {
        // AdMob starts loading its first ad here and Chartboost starts caching one, so ads may be
        // ready before the first availability check.
        initializeAdColonyAds();
        initializeAdMob();
        initializeUnityAds();
        initializeChartboostAds();
    }

    public void onStart() {
        Chartboost.onStart(mAppActivity);
    }

    public void onResume() {
        // Requests a new AdColony ad on resume whenever none is held or the held one has expired,
        // which keeps AdColony eligible in isRewardedVideoAvailable.
        if (mAdColonyInterstitial == null || mAdColonyInterstitial.isExpired()) {
            AdColony.requestInterstitial(ADCOLONY_REWARDED_VIDEO_ZONE_ID,
                    mAdColonyInterstitialListener);
        }
        mAdMobRewardedVideoAd.resume(mAppActivity);
        Chartboost.onResume(mAppActivity);
    }

    public void onPause() {
        mAdMobRewardedVideoAd.pause(mAppActivity);
        Chartboost.onPause(mAppActivity);
    }

    public void onStop() {
        Chartboost.onStop(mAppActivity);
    }

    public void onDestroy() {
        mAdMobRewardedVideoAd.destroy(mAppActivity);
        Chartboost.onDestroy(mAppActivity);
    }

    public boolean onBackPressed() {
        // Passes Chartboost's answer back so the caller can tell whether an open ad consumed the
        // back press.
        return Chartboost.onBackPressed();
    }

    private void initializeAdColonyAds() {
        AdColony.configure(mAppActivity, ADCOLONY_APP_ID, ADCOLONY_REWARDED_VIDEO_ZONE_ID);
        // The reward listener is set once for the whole SDK, not per ad, and only successful
        // rewards reach rewardPlayer.
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                if (adColonyReward.success()) {
                    rewardPlayer("AdColony Ads");
                }
            }
        });
        // The same listener serves every request from onResume, onExpiring and showAdColonyAds, so
        // each filled request replaces mAdColonyInterstitial.
        mAdColonyInterstitialListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.d(TAG, "AdColony: onRequestFilled");
                mAdColonyInterstitial = ad;
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                Log.d(TAG, "AdColony: onRequestNotFilled");
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "AdColony: onOpened");
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                Log.d(TAG, "AdColony: onExpiring");
                // Request a new ad so that it is ready by the time the current ad expires
                AdColony.requestInterstitial(ADCOLONY_REWARDED_VIDEO_ZONE_ID, this);
            }
        };
    }

    private void initializeUnityAds() {
        UnityAds.initialize(mAppActivity, UNITY_ADS_GAME_ID, mUnityAdsListener);
    }

    private void initializeChartboostAds() {
        Chartboost.startWithAppId(mAppActivity, CHARTBOOST_APP_ID,
                CHARTBOOST_APP_SIGNATURE);
        // With activity callbacks off, Chartboost relies on the onStart, onResume, onPause,
        // onStop, onDestroy and onBackPressed methods of this class to forward each activity
        // event.
        Chartboost.setActivityCallbacks(false);

        mChartboostDelegate = new ChartboostDelegate() {
            @Override
            public void didInitialize() {
                Log.d(TAG, "Chartboost: SDK is initialized and ready!");
            }

            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                Log.d(TAG, "Chartboost: Should display rewarded video at " + location + "?");
                // Returning true lets Chartboost show every rewarded video it is asked to show.
                return true;
            }

            @Override
            public void willDisplayVideo(String location) {
                Log.d(TAG, "Chartboost: Will display rewarded video at " + location);
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                Log.d(TAG, "Chartboost: Did cache rewarded video " + location);
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                Log.d(TAG, "Chartboost: Rewarded Video failed to load at " + location
                        + " with error: " + error.name());
            }

            @Override
            public void didDismissRewardedVideo(String location) {

            }

            @Override
            public void didCloseRewardedVideo(String location) {

            }

            @Override
            public void didClickRewardedVideo(String location) {
                Log.d(TAG, "Chartboost: Rewarded video clicked at " + location);
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                Log.d(TAG, "Chartboost: Rewarded video completed at " + location +
                        "for reward: " + reward);
                // Any completed Chartboost video grants the same fixed reward; the reward value
                // Chartboost passes is only logged.
                rewardPlayer("Chartboost Ads");
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                Log.d(TAG, "Chartboost: Rewarded video displayed at " + location);
            }
        };
        Chartboost.setDelegate(mChartboostDelegate);
        Chartboost.onCreate(mAppActivity);
        // Auto caching plus this first cache request keeps a video at the Default location ready
        // for hasRewardedVideo.
        Chartboost.setAutoCacheAds(true);
        Chartboost.cacheRewardedVideo("Default");
    }

    private void initializeAdMob() {
        MobileAds.initialize(mAppActivity, ADMOB_APP_ID);

        // One ad instance is reused for every load and show; its listener is attached before the
        // first load so the load callbacks update mIsAdMobRewardedVideoAdAvailable.
        mAdMobRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mAppActivity);
        mAdMobRewardedVideoAd.setRewardedVideoAdListener(mAdMobRewardedVideoAdListener);
        loadAdMobRewardedVideoAd();
    }

    private void loadAdMobRewardedVideoAd() {
        // Skips the request while an ad is already loaded, so repeated calls from showAdMobAds or
        // the closed callback do not start a second load.
        if (!mAdMobRewardedVideoAd.isLoaded()) {
            mAdMobRewardedVideoAd.loadAd(ADMOB_AD_UNIT_ID, new AdRequest.Builder().build());
        }
    }

    public boolean isRewardedVideoAvailable() {
        // Reset first so that a network that was ready on an earlier call is not reused once
        // nothing is ready.
        mADNetwork = AD_NETWORK.UNKNOWN;
        // Networks are tried in fixed priority: AdColony, AdMob, Unity, then Chartboost; for
        // example, with an AdMob ad loaded and a Chartboost video cached but no AdColony ad, AdMob
        // is chosen.
        if (mAdColonyInterstitial != null && !mAdColonyInterstitial.isExpired()) {
            mADNetwork = AD_NETWORK.ADCOLONY;
        } else if (mIsAdMobRewardedVideoAdAvailable) {
            mADNetwork = AD_NETWORK.ADMOB;
        } else if (UnityAds.isReady("rewardedVideo")) {
            mADNetwork = AD_NETWORK.UNITY;
        } else if (Chartboost.hasRewardedVideo("Default")) {
            mADNetwork = AD_NETWORK.CHARTBOOST;
        }

        return mADNetwork != AD_NETWORK.UNKNOWN;
    }

    /**
     * Must follow isRewardedVideoAvailable, whose choice in mADNetwork decides which ad is shown.
     */
    public void showRewardedVideo(int level, int callback) {
        this.level = level;
        // A handle left by an ad that ended without a reward is released before it is replaced.
        if (hasCallback) {
            // For example, if handle 7 was stored and its ad ended without a reward, a call with
            // handle 9 releases 7 here before storing 9.
            Cocos2dxLuaJavaBridge.releaseLuaFunction(this.callback);
        }
        this.callback = callback;
        hasCallback = true;
        switch (mADNetwork) {
            case UNKNOWN:
                Log.d(TAG, "Unkown Ads network");
                // No ad is shown, so hasCallback is cleared and no reward will invoke this handle.
                hasCallback = false;
                break;
            case ADCOLONY:
                Log.d(TAG, "Show AdColony Ads");
                mAdColonyInterstitial.show();
                break;
            case ADMOB:
                Log.d(TAG, "Show AdMob Ads");
                mAdMobRewardedVideoAd.show();
                break;
            case UNITY:
                Log.d(TAG, "Show Unity Ads");
                UnityAds.show(mAppActivity, "rewardedVideo");
                break;
            case CHARTBOOST:
                Log.d(TAG, "Show Chartboost Ads");
                Chartboost.showRewardedVideo("Default");
                break;
            default:
                Log.d(TAG, "No rewarded video ad is available");
                Log.d(TAG, "NOTE: make sure call isRewardedVideoAvailable before calling this function");
                hasCallback = false;
                break;
        }
    }

    /**
     * Shows AdColony directly, bypassing mADNetwork and the Lua callback; with no usable ad it
     * only starts a request, so the caller must try again later.
     */
    public void showAdColonyAds() {
        if (mAdColonyInterstitial != null && !mAdColonyInterstitial.isExpired())
            mAdColonyInterstitial.show();
        else
            AdColony.requestInterstitial(ADCOLONY_REWARDED_VIDEO_ZONE_ID, mAdColonyInterstitialListener);
    }

    public void showAdMobAds() {
        // Same pattern for AdMob: show when loaded, otherwise start a load and show nothing this
        // time.
        if (mIsAdMobRewardedVideoAdAvailable)
            mAdMobRewardedVideoAd.show();
        else
            loadAdMobRewardedVideoAd();
    }

    public void showUnityAds() {
        // Unlike the other direct show methods, this does nothing when Unity has no ready ad.
        if (UnityAds.isReady("rewardedVideo"))
            UnityAds.show(mAppActivity, "rewardedVideo");
    }

    public void showChartboostAds() {
        // Shows the cached Default video, or starts caching one when none is ready.
        if (Chartboost.hasRewardedVideo("Default"))
            Chartboost.showRewardedVideo("Default");
        else
            Chartboost.cacheRewardedVideo("Default");
    }

    /**
     * Every network's reward path ends here, so the granted amount and the callback handling are
     * the same whichever network paid out.
     */
    private void rewardPlayer(String ads) {
        // current reward is 1000 diamond
        Log.d(TAG, "Reward player from " + ads);
        // The event is logged only for a positive level, so rewards before any showRewardedVideo
        // call, while level is still 0, are not logged.
        if (level > 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("level", Integer.toString(level));
            map.put("source", ads);
            mUMGameAgentHelper.onEvent("RewardVideoAD", map);
        }

        // Lua is called on the GL thread, so the grant and the callback are posted there rather
        // than run on the thread the ad callback arrived on.
        mAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Grants the fixed 1000 to Lua on every reward, even when no callback is held, as
                // after the direct show methods.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("nativeBuyDiamondSuccess", "1000");
                // The callback is used once: it receives success, is released, and the fields are
                // reset so a later reward does not call a released handle.
                if (hasCallback) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, "success");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                    hasCallback = false;
                    callback = -1;
                }
            }
        });
    }

    /**
     * UNKNOWN means no network had a ready ad at the last availability check.
     */
    private enum AD_NETWORK{
        UNKNOWN,
        ADCOLONY,
        UNITY,
        CHARTBOOST,
        ADMOB,
    }

    /**
     * Only a finish event with the COMPLETED state grants a reward; the other events are logged.
     */
    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String zoneId) {
            Log.d(TAG, "onUnityAdsReady: " + zoneId);
        }

        @Override
        public void onUnityAdsStart(String zoneId) {
            Log.d(TAG, "onUnityAdsStart: " + zoneId);
        }

        @Override
        public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
            if (finishState == UnityAds.FinishState.COMPLETED) {
                rewardPlayer("Unity Ads"); // Reward the user only for an ad watched to its end.
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            Log.d(TAG, "onUnityAdsError: " + unityAdsError + " - " + message);
        }
    }

    /**
     * Keeps the AdMob availability flag in step with load results and passes each reward on to
     * rewardPlayer.
     */
    private class AdMobRewardedVideoAdListener implements RewardedVideoAdListener {
        @Override
        public void onRewardedVideoAdLoaded() {
            Log.d(TAG, "Admob Rewarded Video Ad is loaded");
            mIsAdMobRewardedVideoAdAvailable = true;
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "AdMob Rewarded Video Ad Opened");
        }

        @Override
        public void onRewardedVideoStarted() {
            Log.d(TAG, "AdMob Rewarded Video Ad Started");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Each closed AdMob ad triggers a new load so that a later availability check can find
            // one.
            loadAdMobRewardedVideoAd();
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            // The reward item AdMob passes is ignored; the grant is the same fixed amount as for
            // the other networks.
            rewardPlayer("AdMob Rewarded Video");
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Log.d(TAG, "AdMob Rewarded Video Ad Failed to load");
            mIsAdMobRewardedVideoAdAvailable = false;
        }
    }
}
