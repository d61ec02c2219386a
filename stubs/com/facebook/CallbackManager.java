// Stand-in for the Facebook SDK's callback manager: it hands a screen's result to what waits on its request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    // Login waits on every manager, as nothing registers it with one.
    private static final Map<Integer, FacebookCallback<Intent>> staticCallbacks = new HashMap<Integer, FacebookCallback<Intent>>();
    private final Map<Integer, FacebookCallback<Intent>> callbacks = new HashMap<Integer, FacebookCallback<Intent>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public static void registerStaticCallback(int requestCode, FacebookCallback<Intent> callback) {
        staticCallbacks.put(requestCode, callback);
    }

    public void registerCallback(int requestCode, FacebookCallback<Intent> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CallbackManager", "onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
        FacebookCallback<Intent> callback = callbacks.containsKey(requestCode)
                ? callbacks.get(requestCode) : staticCallbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(data);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("The screen ended with result code " + resultCode));
        }
        return true;
    }
}
