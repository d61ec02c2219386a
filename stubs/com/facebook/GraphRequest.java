// Stand-in for the Facebook SDK's graph request: it answers from an in-memory graph, as the server can't be had.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    /**
     * The graph: a path, without its leading '/', mapped to the JSON text stored there.
     */
    public static final Map<String, String> graph = new HashMap<String, String>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return newGraphPathRequest(accessToken, "me/friends", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject answer = response.getJSONObject();
                callback.onCompleted(answer == null ? null : answer.optJSONArray("data"), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.d("GraphRequest", "executeAsync(" + httpMethod + " " + graphPath + ", " + parameters + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer());
            }
        });
    }

    private GraphResponse answer() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookException("No valid access token"));
        }
        String text;
        // A POST replaces whatever was at the path with the parameters as one JSON object, and a
        // DELETE hands back what it removed; the Graph API itself answers a write with a short
        // result rather than the stored data.
        if (httpMethod == HttpMethod.POST) {
            Map<String, Object> values = new HashMap<String, Object>();
            for (String key : parameters.keySet()) {
                values.put(key, parameters.get(key));
            }
            text = new JSONObject(values).toString();
            graph.put(graphPath, text);
        } else if (httpMethod == HttpMethod.DELETE) {
            text = graph.remove(graphPath);
        } else {
            text = graph.get(graphPath);
        }
        if (text == null) {
            return new GraphResponse(null, new FacebookException("Nothing at " + graphPath));
        }
        try {
            return new GraphResponse(new JSONObject(text), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
    }
}
