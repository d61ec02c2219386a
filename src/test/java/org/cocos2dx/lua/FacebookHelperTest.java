/*
 * Checks FacebookHelper through AppActivity's static entry points. Login and dialogs appear as
 * activities started for a result, which the test ends by hand with a result code. Graph calls
 * read and write GraphRequest.graph, a static map keyed by path. Each test resets that map and the
 * current AccessToken before building a fresh activity, because both are static and would
 * otherwise carry over. Results reach Lua as a callLuaFunctionWithString line and then a
 * releaseLuaFunction line in the Cocos2dxLuaJavaBridge log.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppActivityTest.idle;
import static org.cocos2dx.lua.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    /**
     * Intent actions of the screens opened for login and for game requests.
     */
    private static final String LOGIN = "com.facebook.LoginActivity";
    private static final String REQUEST = "com.facebook.GameRequestDialog";
    /**
     * Two friends; flattened for Lua as id#name#url joined by $, giving 1#Ann#u1$2#Bob#u2.
     */
    private static final String FRIENDS = "{\"data\":[" + friend("1", "Ann", "u1") + "," + friend("2", "Bob", "u2") + "]}";

    private AppActivity activity;

    private static String friend(String id, String name, String url) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"picture\":{\"data\":{\"url\":\"" + url + "\"}}}";
    }

    @Before
    public void start() {
        // Static state is cleared before the activity is built, so nothing from an earlier test
        // reaches this one.
        GraphRequest.graph.clear();
        AccessToken.setCurrentAccessToken(null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    /** The screen that the last call opened, which must be of that action. */
    private Intent screen(String action) {
        // Also takes the intent off the queue, so the next call sees the following screen, or null
        // when none was opened.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }

    /** Ends a screen, as the user would, and lets its answers arrive. */
    private void answer(Intent screen, int resultCode) {
        // After a successful login, getFacebookUserId reads "1", the user_id sent here.
        Intent data = new Intent().putExtra("user_id", "1").putExtra("application_id", "app");
        // Delivers the result to the activity's onActivityResult and so to the CallbackManager.
        shadowOf(activity).receiveResult(screen, resultCode, data);
        idle();
    }

    private void logIn() {
        AppActivity.logIn();
        answer(screen(LOGIN), Activity.RESULT_OK);
    }

    @Test
    public void signInAndOut() {
        AppActivity.logIn();
        Intent login = screen(LOGIN);
        // Login asks only for read permissions; publish_actions is asked for separately.
        assertEquals(List.of("public_profile", "user_friends"), login.getStringArrayListExtra("permissions"));
        // A cancelled login leaves no token, and the same intent can then be answered with
        // RESULT_OK.
        answer(login, Activity.RESULT_CANCELED);
        assertFalse(AppActivity.isFacebookLoggedIn());

        answer(login, Activity.RESULT_OK);
        assertTrue(AppActivity.isFacebookLoggedIn());
        assertEquals("1", AppActivity.getFacebookUserId());

        AppActivity.logOut();
        assertFalse(AppActivity.isFacebookLoggedIn());
        // With no token, the id is the fixed "NoId".
        assertEquals("NoId", AppActivity.getFacebookUserId());
    }

    @Test
    public void publishing() throws Exception {
        logIn();
        List<Runnable> publishing = List.of(AppActivity::share,
                () -> AppActivity.levelShare("Level 3", "Cleared", "level.png", "3"),
                () -> AppActivity.beatShare("Beat", "Ahead of Bob", "beat.png", "2"),
                () -> AppActivity.passShare("Pass", "Past Ann", "pass.png", "1"),
                () -> AppActivity.updateScore(120));
        // Without publish_actions each one only asks for it.
        for (Runnable job : publishing) {
            job.run();
            idle();
            // Each job opens one login screen asking for publish_actions; the null check shows no
            // share dialog opened as well.
            assertEquals(List.of("publish_actions"), screen(LOGIN).getStringArrayListExtra("permissions"));
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
        // Nothing was posted to the graph while the permission was missing.
        assertTrue(GraphRequest.graph.isEmpty());
        assertFalse(AppActivity.hasPublishPermission());

        AppActivity.getPublishPermission();
        answer(screen(LOGIN), Activity.RESULT_OK);
        assertTrue(AppActivity.hasPublishPermission());
        // Adding publish_actions keeps the earlier user_friends permission in the token.
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends"));
        // Asking again while the permission is held still opens a login screen; screen() consumes
        // it so it does not stand in front of the share dialog.
        AppActivity.getPublishPermission();
        screen(LOGIN);

        // Now each job publishes: share opens one ShareDialog, and the others write to the graph
        // under their own paths.
        for (Runnable job : publishing) {
            job.run();
        }
        idle();
        // share takes no arguments, so its link and picture come from the helper itself.
        Intent shared = screen("com.facebook.ShareDialog");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", shared.getStringExtra("link"));
        assertEquals("https://cdn.example/share.png", shared.getStringExtra("picture"));
        // levelShare, beatShare and passShare post to the complete, beat and surpass actions; the
        // fourth argument becomes og:url and the description becomes og:description.
        JSONObject level = new JSONObject(GraphRequest.graph.get("me/joyfoxbubblemania:complete"));
        assertEquals("3", level.getJSONObject("level").getString("og:url"));
        assertEquals("2", new JSONObject(GraphRequest.graph.get("me/joyfoxbubblemania:beat"))
                .getJSONObject("person").getString("og:url"));
        assertEquals("Past Ann", new JSONObject(GraphRequest.graph.get("me/joyfoxbubblemania:surpass"))
                .getJSONObject("person").getString("og:description"));
        // updateScore stores the number as the string field score under me/scores.
        assertEquals("120", new JSONObject(GraphRequest.graph.get("me/scores")).getString("score"));
        // Each share also logs its own event with a count of 1.
        assertTrue(logs("AppEventsLogger").containsAll(List.of("logEvent(levelShare, Bundle[{levelShareNumber=1}])",
                "logEvent(beatShare, Bundle[{beatShareNumber=1}])", "logEvent(passShare, Bundle[{passShareNumber=1}])")));
    }

    @Test
    public void expiredTokenIsLoggedInWithoutPermission() {
        // The token still lists publish_actions but expired a second ago.
        AccessToken.setCurrentAccessToken(new AccessToken("app", "1", List.of("publish_actions"),
                new Date(System.currentTimeMillis() - 1000)));
        GraphRequest.graph.put("me/friends", FRIENDS);
        // An expired token still counts as logged in but not as holding the permission, and
        // getFriends answers error even though me/friends has data.
        assertTrue(AppActivity.isFacebookLoggedIn());
        assertFalse(AppActivity.hasPublishPermission());
        AppActivity.getFriends(3);
        idle();
        assertEquals(List.of("callLuaFunctionWithString(3, error)", "releaseLuaFunction(3)"),
                logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void friendsAndPictures() {
        logIn();
        GraphRequest.graph.put("me/invitable_friends", FRIENDS);
        GraphRequest.graph.put("me/friends", FRIENDS);
        GraphRequest.graph.put("me/picture", "{\"data\":{\"url\":\"me.png\"}}");
        GraphRequest.graph.put("app/scores", "{\"data\":[{\"score\":300,\"user\":{\"id\":\"1\",\"name\":\"Ann\"}},"
                + "{\"score\":120,\"user\":{\"id\":\"3\",\"name\":\"Cid\"}}]}");
        // Before any friend data loads, the picture URL is the fixed "NoPicture".
        assertEquals("NoPicture", AppActivity.getFacebookProfilePictureUrl());
        AppActivity.getInvitableFriends(1);
        AppActivity.getFriends(2);
        AppActivity.getMyImageUrl(3);
        AppActivity.getMyFriendsImageUrl();
        // This idle lets the friend data arrive before getScores runs, since the scores take
        // pictures from it.
        idle();
        AppActivity.getScores(4);
        idle();
        // Scores are name#id#score#picture joined by $: Ann's id 1 finds u1 in the friend data,
        // while Cid's id 3 has none and gets NoPicture.
        assertEquals(List.of("callLuaFunctionWithString(1, 1#Ann#u1$2#Bob#u2)", "releaseLuaFunction(1)",
                "callLuaFunctionWithString(2, 1#Ann#u1$2#Bob#u2)", "releaseLuaFunction(2)",
                "callLuaFunctionWithString(3, me.png)", "releaseLuaFunction(3)",
                "callLuaFunctionWithString(4, Ann#1#300#u1$Cid#3#120#NoPicture)", "releaseLuaFunction(4)"),
                logs("Cocos2dxLuaJavaBridge"));
        // u1 is the picture stored for id 1, the logged-in user, not the me/picture reply;
        // clearCache returns the value to NoPicture.
        assertEquals("u1", AppActivity.getFacebookProfilePictureUrl());
        AppActivity.clearCache();
        assertEquals("NoPicture", AppActivity.getFacebookProfilePictureUrl());
    }

    @Test
    public void emptyAndFailedRequests() {
        logIn();
        // An empty data array answers "empty"; once the graph holds no path, getFriends and
        // getMyImageUrl both answer "error".
        GraphRequest.graph.put("me/friends", "{\"data\":[]}");
        AppActivity.getFriends(1);
        idle();
        GraphRequest.graph.clear();
        AppActivity.getFriends(2);
        AppActivity.getMyImageUrl(3);
        idle();
        assertEquals(List.of("callLuaFunctionWithString(1, empty)", "releaseLuaFunction(1)",
                "callLuaFunctionWithString(2, error)", "releaseLuaFunction(2)",
                "callLuaFunctionWithString(3, error)", "releaseLuaFunction(3)"), logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void appRequests() {
        logIn();
        // Three requests: 91 with data sendlife, 92 with no data, and 93 with askforlife.
        GraphRequest.graph.put("me/apprequests", "{\"data\":["
                + "{\"id\":\"91\",\"from\":{\"id\":\"7\",\"name\":\"Ann\"},\"created_time\":1500000000,\"data\":\"sendlife\"},"
                + "{\"id\":\"92\",\"from\":{\"id\":\"8\",\"name\":\"Bob\"},\"created_time\":1500000100},"
                + "{\"id\":\"93\",\"from\":{\"id\":\"8\",\"name\":\"Bob\"},\"created_time\":1500000200,\"data\":\"askforlife\"}]}");
        GraphRequest.graph.put("91", "{}");
        GraphRequest.graph.put("92", "{}");
        AppActivity.getAllRequests(5);
        idle();
        // Each entry is fromId#fromName#requestId#data#created_time#, joined by $; 92 has no data,
        // so it is left out of the list and deleted from the graph, while 91 stays.
        assertEquals(List.of("callLuaFunctionWithString(5, 7#Ann#91#sendlife#1500000000#$8#Bob#93#askforlife#1500000200#)",
                "releaseLuaFunction(5)"), logs("Cocos2dxLuaJavaBridge"));
        assertFalse(GraphRequest.graph.containsKey("92"));

        // deleteRequest removes that id's entry once the looper runs.
        AppActivity.deleteRequest("91");
        idle();
        assertFalse(GraphRequest.graph.containsKey("91"));
    }

    @Test
    public void gameRequestDialogs() {
        // The ids arrive as one comma-separated string and become the dialog's to list.
        AppActivity.inviteFriends("1,2");
        Intent invite = screen(REQUEST);
        assertEquals(List.of("1", "2"), invite.getStringArrayListExtra("to"));
        answer(invite, Activity.RESULT_OK);
        // The dialog's data is the fixed askforlife, whatever data argument is passed.
        AppActivity.askForLife("1,2", "ignored");
        Intent askForLife = screen(REQUEST);
        assertEquals("askforlife", askForLife.getStringExtra("data"));
        answer(askForLife, Activity.RESULT_OK);
        AppActivity.sendInvite();
        Intent sendInvite = screen(REQUEST);
        // sendInvite opens the dialog with no recipients set.
        assertNull(sendInvite.getStringArrayListExtra("to"));
        answer(sendInvite, Activity.RESULT_OK);
        AppActivity.sendLife("1,2,3", "ignored", 8);
        Intent sendLife = screen(REQUEST);
        assertEquals("sendlife", sendLife.getStringExtra("data"));
        answer(sendLife, Activity.RESULT_OK);
        AppActivity.askForUnlock("1", "level9");
        Intent askForUnlock = screen(REQUEST);
        // Unlock dialogs carry an action type, ASKFOR or SEND, with objectId as object_id;
        // sendUnlock's message embeds friendName.
        assertEquals("ASKFOR", askForUnlock.getStringExtra("action_type"));
        assertEquals("level9", askForUnlock.getStringExtra("object_id"));
        answer(askForUnlock, Activity.RESULT_OK);
        AppActivity.sendUnlock("1,2", "level9", "Ann", 9);
        Intent sendUnlock = screen(REQUEST);
        assertEquals("SEND", sendUnlock.getStringExtra("action_type"));
        assertEquals("Give Ann a hand on unlocking new level!", sendUnlock.getStringExtra("message"));
        answer(sendUnlock, Activity.RESULT_OK);

        // Skips the one entry logged at setup; each successful dialog then logs an event whose
        // friendsNumber counts the comma-separated ids, so "1,2,3" gives 3.
        assertEquals(List.of("logEvent(inviteFriends, Bundle[{friendsNumber=2}])",
                "logEvent(askForLife, Bundle[{friendsNumber=2}])", "logEvent(sendLife, Bundle[{friendsNumber=3}])",
                "logEvent(askForUnlock, Bundle[{friendsNumber=1}])", "logEvent(sendUnlock, Bundle[{friendsNumber=2}])"),
                logs("AppEventsLogger").subList(1, 6));
        // Only sendLife and sendUnlock took a Lua handle, so only 8 and 9 get success and are then
        // released.
        assertEquals(List.of("callLuaFunctionWithString(8, success)", "releaseLuaFunction(8)",
                "callLuaFunctionWithString(9, success)", "releaseLuaFunction(9)"), logs("Cocos2dxLuaJavaBridge"));
    }

    @Test
    public void cancelledAndFailedDialogs() {
        AppActivity.inviteFriends("1");
        answer(screen(REQUEST), Activity.RESULT_CANCELED);
        AppActivity.sendLife("1", "ignored", 10);
        answer(screen(REQUEST), Activity.RESULT_CANCELED);
        AppActivity.sendUnlock("1", "level9", "Ann", 11);
        // RESULT_CANCELED answers cancel and RESULT_FIRST_USER answers error; inviteFriends has no
        // handle, so its cancel produces no bridge line.
        answer(screen(REQUEST), Activity.RESULT_FIRST_USER);
        // Only the setup entry is logged, so a dialog that did not succeed records no event.
        assertEquals(1, logs("AppEventsLogger").size());
        assertEquals(List.of("callLuaFunctionWithString(10, cancel)", "releaseLuaFunction(10)",
                "callLuaFunctionWithString(11, error)", "releaseLuaFunction(11)"), logs("Cocos2dxLuaJavaBridge"));
    }
}
