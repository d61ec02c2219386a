// Stand-in for the Facebook SDK's access token: who signed in to which app, with which permissions, until when.
package com.facebook;

import android.util.Log;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Date expirationTime;

    public AccessToken(String applicationId, String userId, Collection<String> permissions, Date expirationTime) {
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = new HashSet<String>(permissions);
        this.expirationTime = expirationTime;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * This stub only keeps the token in a static field, whereas the Facebook SDK also stores it on
     * the device and announces the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        Log.d("AccessToken", "setCurrentAccessToken(" + accessToken + ")");
        currentAccessToken = accessToken;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return !expirationTime.after(new Date());
    }

    @Override
    public String toString() {
        return "AccessToken(" + applicationId + ", " + userId + ", " + permissions + ", " + expirationTime + ")";
    }
}
