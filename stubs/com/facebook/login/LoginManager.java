// Stand-in for the Facebook SDK's login: it opens the login screen, whose result signs the user in.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    private static final String TAG = "LoginManager";
    private static final int REQUEST_CODE = 1001;
    /**
     * Sixty days: 60 × 24 × 60 × 60 × 1000 = 5,184,000,000 ms, given to every token made here
     * instead of an expiry from the server.
     */
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;

    private Collection<String> requestedPermissions;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
            CallbackManager.registerStaticCallback(REQUEST_CODE, instance.new LoginCallback());
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithReadPermissions(" + activity + ", " + permissions + ")");
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Log.d(TAG, "logInWithPublishPermissions(" + activity + ", " + permissions + ")");
        logIn(activity, permissions);
    }

    public void logOut() {
        Log.d(TAG, "logOut()");
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions;
        activity.startActivityForResult(new Intent("com.facebook.LoginActivity")
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), REQUEST_CODE);
    }

    /**
     * The login screen's result carries the user id and application id that signed in.
     */
    private class LoginCallback implements FacebookCallback<Intent> {
        @Override
        public void onSuccess(Intent data) {
            String userId = data.getStringExtra("user_id");
            // This stub grants every requested permission and declines none, whereas Facebook's
            // login grants only what the user accepts.
            Set<String> permissions = new HashSet<String>(requestedPermissions);
            AccessToken current = AccessToken.getCurrentAccessToken();
            if (current != null && current.getUserId().equals(userId)) {
                permissions.addAll(current.getPermissions());
            }
            AccessToken.setCurrentAccessToken(new AccessToken(data.getStringExtra("application_id"), userId,
                    permissions, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS)));
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "login cancelled");
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, "login failed: " + error.getMessage());
        }
    }
}
