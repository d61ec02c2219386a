// Stand-in for Umeng's game analytics: each call is logged, as the service can't be had here.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMGameAgent {
    private static final String TAG = "UMGameAgent";

    public static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
        Log.d(TAG, "setScenarioType(" + context + ", " + type + ")");
    }

    public static void setDebugMode(boolean debugMode) {
        Log.d(TAG, "setDebugMode(" + debugMode + ")");
    }

    public static void init(Context context) {
        Log.d(TAG, "init(" + context + ")");
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume(" + context + ")");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause(" + context + ")");
    }

    public static void onEvent(Context context, String id, Map<String, String> params) {
        Log.d(TAG, "onEvent(" + context + ", " + id + ", " + params + ")");
    }

    public static void onEventValue(Context context, String id, Map<String, String> params, int value) {
        Log.d(TAG, "onEventValue(" + context + ", " + id + ", " + params + ", " + value + ")");
    }

    public static void pay(double cash, int coin, int source) {
        Log.d(TAG, "pay(" + cash + ", " + coin + ", " + source + ")");
    }

    public static void pay(double cash, String item, int amount, double price, int source) {
        Log.d(TAG, "pay(" + cash + ", " + item + ", " + amount + ", " + price + ", " + source + ")");
    }

    public static void buy(String item, int amount, double price) {
        Log.d(TAG, "buy(" + item + ", " + amount + ", " + price + ")");
    }

    public static void use(String item, int amount, double price) {
        Log.d(TAG, "use(" + item + ", " + amount + ", " + price + ")");
    }

    public static void bonus(double coin, int trigger) {
        Log.d(TAG, "bonus(" + coin + ", " + trigger + ")");
    }

    public static void bonus(String item, int amount, double price, int trigger) {
        Log.d(TAG, "bonus(" + item + ", " + amount + ", " + price + ", " + trigger + ")");
    }

    public static void setPlayerLevel(int level) {
        Log.d(TAG, "setPlayerLevel(" + level + ")");
    }

    public static void startLevel(String level) {
        Log.d(TAG, "startLevel(" + level + ")");
    }

    public static void finishLevel(String level) {
        Log.d(TAG, "finishLevel(" + level + ")");
    }

    public static void failLevel(String level) {
        Log.d(TAG, "failLevel(" + level + ")");
    }
}
