// Stand-in for the Facebook SDK's share API: it publishes an Open Graph action into the in-memory graph.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.share.model.ShareOpenGraphContent;

import org.json.JSONObject;

public class ShareApi {
    public static void share(final ShareOpenGraphContent content, final FacebookCallback<Sharer.Result> callback) {
        Log.d("ShareApi", "share(" + content + ", " + callback + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = AccessToken.getCurrentAccessToken();
                JSONObject action = content.getAction().toJSONObject();
                if (token == null || token.isExpired() || !token.getPermissions().contains("publish_actions")) {
                    callback.onError(new FacebookException("publish_actions is not granted"));
                } else if (!action.has(content.getPreviewPropertyName())) {
                    callback.onError(new FacebookException("The action has no " + content.getPreviewPropertyName()));
                } else {
                    GraphRequest.graph.put("me/" + content.getAction().getActionType(), action.toString());
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
