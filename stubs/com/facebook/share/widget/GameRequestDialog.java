// Stand-in for the Facebook SDK's game request dialog: a screen whose result comes back through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private static final int REQUEST_CODE = 1002;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        Log.d("GameRequestDialog", "registerCallback(" + callbackManager + ", " + callback + ")");
        callbackManager.registerCallback(REQUEST_CODE, new FacebookCallback<Intent>() {
            @Override
            public void onSuccess(Intent data) {
                // This stub drops the screen's data and gives an empty Result, whereas the SDK's
                // Result carries the request id and recipients.
                callback.onSuccess(new Result());
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
    }

    public void show(GameRequestContent content) {
        Log.d("GameRequestDialog", "show(" + content.toBundle() + ")");
        activity.startActivityForResult(new Intent("com.facebook.GameRequestDialog").putExtras(content.toBundle()),
                REQUEST_CODE);
    }

    public static class Result {
    }
}
