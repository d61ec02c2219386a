// Stand-in for the Facebook SDK's app events logger: each event is logged, as the service can't be had here.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        Log.d(TAG, "newLogger(" + context + ")");
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "logEvent(" + eventName + ", " + parameters + ")");
    }
}
