/*
 * Checks how the video helper picks a network, grants rewards and asks for new ads, through
 * AppActivity's static entry points and the lifecycle. Each test starts from an activity that is
 * created, started and resumed but not yet idled, so no network has answered. idle() then delivers
 * the ads and rewards the libraries posted. Every reward writes the DIAMONDS line to the Lua
 * bridge log, and a showRewardedVideo callback gets success and is released after it.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppActivityTest.count;
import static org.cocos2dx.lua.AppActivityTest.idle;
import static org.cocos2dx.lua.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoHelperTest {
    /**
     * Logged once per reward, whichever network paid: the global nativeBuyDiamondSuccess called
     * with 1000.
     */
    private static final String DIAMONDS = "callLuaGlobalFunctionWithString(nativeBuyDiamondSuccess, 1000)";

    // Started, but no network has answered yet.
    private ActivityController<AppActivity> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
    }

    @Test
    public void noNetworkChosenShowsNothing() {
        assertFalse(AppActivity.isRewardedVideoAvailable());
        // Nothing has loaded before idle, so availability is false and this call shows no ad.
        AppActivity.showRewardedVideo(2, 5);
        idle();
        // A later reward finds no callback armed.
        AppActivity.showAdMobAds();
        idle();
        // AdMob shows once and pays only the diamonds; handle 5 is never called.
        assertEquals(1L, count("RewardedVideoAd", "show()"));
        assertEquals(List.of(DIAMONDS), logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void showingWithARewardInPriorityOrder() {
        AppActivity activity = controller.get();
        idle();
        // After idle every network has answered; AdColony, tried first, is the one shown.
        assertTrue(AppActivity.isRewardedVideoAvailable());
        AppActivity.showRewardedVideo(3, 11);
        idle();
        assertEquals(List.of("show()"), logs("AdColonyInterstitial"));
        assertEquals(List.of(DIAMONDS, "callLuaFunctionWithString(11, success)", "releaseLuaFunction(11)"),
                logs("Cocos2dxLuaJavaBridge"));
        // A nonzero level records one event holding that level and the paying network's name.
        assertEquals(1L, count("UMGameAgent", "onEvent(" + activity + ", RewardVideoAD, {level=3, source=AdColony Ads})"));

        // AdColony's ad is spent, so AdMob is next; level 0 records no event.
        assertTrue(AppActivity.isRewardedVideoAvailable());
        AppActivity.showRewardedVideo(0, 12);
        idle();
        assertEquals(1L, count("RewardedVideoAd", "show()"));
        // A second reward grants the diamonds again, but calls no released handle.
        AppActivity.showAdMobAds();
        idle();
        assertEquals(List.of(DIAMONDS, "callLuaFunctionWithString(11, success)", "releaseLuaFunction(11)",
                DIAMONDS, "callLuaFunctionWithString(12, success)", "releaseLuaFunction(12)", DIAMONDS),
                logs("Cocos2dxLuaJavaBridge"));
        // Only the level-3 show produced an event.
        assertEquals(1L, count("UMGameAgent", "onEvent("));
    }

    @Test
    public void oneNetworkAtATime() {
        // Nothing is ready yet: each network is asked for an ad, and Unity shows nothing.
        AppActivity.showAdColonyAds();
        AppActivity.showAdMobAds();
        AppActivity.showUnityAds();
        AppActivity.showChartboostAds();
        // Each count of 2 is the start-up request plus one from a show call that found nothing
        // ready; Unity shows nothing.
        assertEquals(2L, count("AdColony", "requestInterstitial(YOUR_ADCOLONY_ZONE_ID"));
        assertEquals(2L, count("RewardedVideoAd", "loadAd(YOUR_ADMOB_AD_UNIT_ID"));
        assertEquals(2L, count("Chartboost", "cacheRewardedVideo(Default)"));
        assertEquals(0L, count("UnityAds", "show("));
        idle();

        // Two full rounds after the ads have arrived: seven rewards in all.
        for (int round = 0; round < 2; round++) {
            AppActivity.showAdColonyAds();
            AppActivity.showAdMobAds();
            AppActivity.showUnityAds();
            AppActivity.showChartboostAds();
            idle();
        }
        // AdColony's spent ad is not shown again but asked for anew; the others fill again by themselves.
        assertEquals(List.of("Reward player from AdColony Ads", "Reward player from AdMob Rewarded Video",
                "Reward player from Unity Ads", "Reward player from Chartboost Ads",
                "Reward player from AdMob Rewarded Video", "Reward player from Unity Ads",
                "Reward player from Chartboost Ads"),
                logs("RewardedVideoHelper").stream().filter(message -> message.startsWith("Reward player")).toList());
        assertEquals(Collections.nCopies(7, DIAMONDS), logs("Cocos2dxLuaJavaBridge"));
        // AdColony was asked three times: at start-up, by the first empty call, and again after
        // its shown ad was spent.
        assertEquals(3L, count("AdColony", "requestInterstitial(YOUR_ADCOLONY_ZONE_ID"));
    }

    @Test
    public void unityRewardsOnlyAnAdWatchedToItsEnd() throws Exception {
        // Reads, by reflection, the listener the helper registered with UnityAds, so that every
        // finish state can be replayed on it.
        Field listener = UnityAds.class.getDeclaredField("listener");
        listener.setAccessible(true);
        for (UnityAds.FinishState state : UnityAds.FinishState.values()) {
            ((IUnityAdsListener) listener.get(null)).onUnityAdsFinish("rewardedVideo", state);
        }
        idle();
        // Only one finish state pays, so a skipped or failed ad grants nothing.
        assertEquals(List.of(DIAMONDS), logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void resumeAsksAdColonyForANewAdOnlyWhenSpent() {
        idle();
        // With an unspent ad loaded, pause and resume request nothing new, and the count stays at
        // the start-up request.
        controller.pause().resume();
        assertEquals(1L, count("AdColony", "requestInterstitial("));
        AppActivity.showAdColonyAds();
        idle();
        controller.pause().resume();
        // Once the ad has been shown and spent, the next resume asks again.
        assertEquals(2L, count("AdColony", "requestInterstitial("));
    }
}
