/*
 * Builds one CallbackManager per activity and hands it to the Facebook helper, so that the login
 * and dialog results onActivityResult receives reach that helper. Every lifecycle override calls
 * the superclass first and then the helpers. The video helper gets all six stages plus the back
 * key, the Umeng helper gets only create, resume and pause, and the Facebook helper gets none. The
 * Facebook and video helpers are held in static fields set in onCreate. So the static methods
 * below work only after an activity has been created, and they act on the helpers of the most
 * recently created one.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start. It makes the helpers, forwards its lifecycle to them, and gives Lua, which
 * reaches Java only through static methods, one static entry point for each helper call.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static so the static entry points can reach them; each onCreate replaces both, leaving them
     * tied to the newest activity.
     */
    private static FacebookHelper sFacebookHelper;
    private static RewardedVideoHelper sRewardedVideoHelper;

    /**
     * Per-instance and shared with FacebookHelper through its constructor; onActivityResult is
     * what feeds it results.
     */
    private CallbackManager mCallbackManager;
    /**
     * Held only per instance: no static method here reaches it, and it takes just onCreate,
     * onResume and onPause.
     */
    private UmengHelper mUmengHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before FacebookHelper is constructed, since the helper is given this manager.
        mCallbackManager = CallbackManager.Factory.create();
        sFacebookHelper = new FacebookHelper(this, mCallbackManager);
        sRewardedVideoHelper = new RewardedVideoHelper(this);
        mUmengHelper = new UmengHelper(this);
        // All three helpers are constructed before either onCreate call runs, and only after
        // super.onCreate.
        sRewardedVideoHelper.onCreate();
        mUmengHelper.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sRewardedVideoHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sRewardedVideoHelper.onResume();
        mUmengHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sRewardedVideoHelper.onPause();
        mUmengHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sRewardedVideoHelper.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sRewardedVideoHelper.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The video helper returns true when it took the key; only otherwise does the default back
        // action run, which AppActivityTest shows finishing the activity.
        if (!sRewardedVideoHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    // FacebookHelper's dialogs answer only through the CallbackManager.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass handles the result first, then the manager routes it to the Facebook
        // login or dialog callback registered for requestCode.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each static Facebook method forwards its arguments unchanged and returns the helper's
     * answer, so it needs onCreate to have set sFacebookHelper.
     */
    public static void logIn() {
        sFacebookHelper.logIn();
    }

    public static void logOut() {
        sFacebookHelper.logOut();
    }

    public static boolean isFacebookLoggedIn() {
        return sFacebookHelper.isFacebookLoggedIn();
    }

    public static void share() {
        sFacebookHelper.share();
    }

    public static void levelShare(String title, String description, String imageUrl, String levelNumber) {
        sFacebookHelper.levelShare(title, description, imageUrl, levelNumber);
    }

    public static void beatShare(String title, String description, String imageUrl, String userId) {
        sFacebookHelper.beatShare(title, description, imageUrl, userId);
    }

    public static void passShare(String title, String description, String imageUrl, String userId) {
        sFacebookHelper.passShare(title, description, imageUrl, userId);
    }

    public static boolean hasPublishPermission() {
        return sFacebookHelper.hasPublishPermission();
    }

    public static void getPublishPermission() {
        sFacebookHelper.getPublishPermission();
    }

    /**
     * callback is a Lua function handle; the helper calls it once with a result string and then
     * releases it, as FacebookHelperTest's bridge log shows.
     */
    public static void getInvitableFriends(int callback) {
        sFacebookHelper.getInvitableFriends(callback);
    }

    public static void inviteFriends(String ids) {
        sFacebookHelper.inviteFriends(ids);
    }

    public static void getFriends(int callback) {
        sFacebookHelper.getFriends(callback);
    }

    public static void askForLife(String ids, String data) {
        sFacebookHelper.askForLife(ids, data);
    }

    public static void sendInvite() {
        sFacebookHelper.sendInvite();
    }

    /**
     * luaFunctionId gets success, cancel or error when the request dialog closes
     * (FacebookHelperTest), then is released.
     */
    public static void sendLife(String ids, String data, int luaFunctionId) {
        sFacebookHelper.sendLife(ids, data, luaFunctionId);
    }

    public static void askForUnlock(String ids, String objectId) {
        sFacebookHelper.askForUnlock(ids, objectId);
    }

    public static void sendUnlock(String ids, String objectId, String friendName, int luaFunctionId) {
        sFacebookHelper.sendUnlock(ids, objectId, friendName, luaFunctionId);
    }

    public static void getAllRequests(int callback) {
        sFacebookHelper.getAllRequests(callback);
    }

    public static void deleteRequest(String requestId) {
        sFacebookHelper.deleteRequest(requestId);
    }

    public static void getScores(int callback) {
        sFacebookHelper.getScores(callback);
    }

    public static void updateScore(int newScore) {
        sFacebookHelper.updateScore(newScore);
    }

    public static void getMyImageUrl(int callback) {
        sFacebookHelper.getMyImageUrl(callback);
    }

    public static void getMyFriendsImageUrl() {
        sFacebookHelper.getMyFriendsImageUrl();
    }

    public static String getFacebookProfilePictureUrl() {
        return sFacebookHelper.getFacebookProfilePictureUrl();
    }

    public static String getFacebookUserId() {
        return sFacebookHelper.getFacebookUserId();
    }

    public static void clearCache() {
        sFacebookHelper.clearCache();
    }

    /**
     * Rewarded-video calls forward to sRewardedVideoHelper in the same way.
     */
    public static boolean isRewardedVideoAvailable() {
        return sRewardedVideoHelper.isRewardedVideoAvailable();
    }

    /**
     * Per RewardedVideoHelperTest, a nonzero level is recorded as an analytics event, and callback
     * gets success after the reward and is then released.
     */
    public static void showRewardedVideo(int level, int callback) {
        sRewardedVideoHelper.showRewardedVideo(level, callback);
    }

    public static void showAdColonyAds() {
        sRewardedVideoHelper.showAdColonyAds();
    }

    public static void showAdMobAds() {
        sRewardedVideoHelper.showAdMobAds();
    }

    public static void showUnityAds() {
        sRewardedVideoHelper.showUnityAds();
    }

    public static void showChartboostAds() {
        sRewardedVideoHelper.showChartboostAds();
    }
}
