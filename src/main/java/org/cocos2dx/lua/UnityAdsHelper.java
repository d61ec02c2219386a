/*
 * Shows Unity Ads on two placements: "rewardedVideo" for rewarded ads and "video" for
 * interstitials. The constructor initializes the SDK with an inner listener. The show and
 * readiness methods query those same placement ids. The listener only logs its callbacks, except
 * that a completed rewarded video grants the reward through the PlayInfinityAdManager singleton.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.log.DeviceLog;

public class UnityAdsHelper {
	private static final String TAG = "UnityAdsHelper";
	private AppActivity mAppActivity;

	public UnityAdsHelper(AppActivity appActivity) {
		super();
		this.mAppActivity = appActivity;
		String unityAdsGameId="";
		// The listener passed here receives every later callback, including the one that grants
		// rewards.
		UnityAds.initialize(mAppActivity,
				unityAdsGameId, new UnityAdsListener());
		UnityAds.setDebugMode(false);

	}

	public void ShowRewardVideo() {
		// The placement id must match the one in IsRewardVideoLoaded and onUnityAdsFinish, or
		// readiness checks and rewards won't line up with this ad.
		UnityAds.show(mAppActivity, "rewardedVideo");
	}

	public void ShowInterstitial() {
		UnityAds.show(mAppActivity, "video");
	}
	
	public boolean IsInterstitialLoaded() {
		return UnityAds.isReady("video");
	}
	
	public boolean IsRewardVideoLoaded() {
		return UnityAds.isReady("rewardedVideo");
	}
	
	private class UnityAdsListener implements IUnityAdsListener {

		@Override
		public void onUnityAdsReady(final String zoneId) {
			Log.d(TAG, "onUnityAdsReady");
		}

		@Override
		public void onUnityAdsStart(final String zoneId) {
			DeviceLog.debug("onUnityAdsStart: " + zoneId);
		}

		@Override
		public void onUnityAdsFinish(final String zoneId,
				final UnityAds.FinishState finishState) {
			DeviceLog.debug("onUnityAdsFinish: " + zoneId + " - "
					+ finishState);
			// Only a COMPLETED finish on the rewarded placement rewards the user. Other finish
			// states, and the "video" placement, give nothing.
			if (zoneId.equals("rewardedVideo")
					&& finishState == UnityAds.FinishState.COMPLETED) {
				PlayInfinityAdManager.getInstance().RewardUser();
			}
		}

		@Override
		public void onUnityAdsError(final UnityAds.UnityAdsError unityAdsError,
				final String message) {
			DeviceLog.debug("onUnityAdsError: " + unityAdsError + " - " + message);
		}

	}
}
