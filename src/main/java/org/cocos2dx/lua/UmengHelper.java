/*
 * Forwards game analytics (level progress, payments, purchases, item use, rewards and custom
 * events) to the UMGameAgent library. The activity must drive the instance methods onCreate,
 * onResume and onPause through its lifecycle. The constructor also stores the activity in a static
 * field, which the static event methods need, so an instance must exist before they are called.
 * The static rec* methods take int-based arguments, adapt them and delegate to the typed wrappers.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengHelper {
	private Activity activity;
	/**
	 * Static copy of the activity, set by the constructor and read only by onEvent and
	 * onEventValue. It stays null until an instance is built, and the last instance built wins.
	 */
	private static AppActivity sGameActivity;

	public UmengHelper(AppActivity activity) {
		super();
		this.activity = activity;
		UmengHelper.sGameActivity = activity;
	}

	public void onCreate() {
		// The scenario type and debug mode are set before init, so init runs with both settings in
		// place.
		UMGameAgent.setScenarioType(activity,
				MobclickAgent.EScenarioType.E_UM_GAME);
		UMGameAgent.setDebugMode(true);
		UMGameAgent.init(activity);
	}

	public void onResume() {
		UMGameAgent.onResume(activity);
	}

	public void onPause() {
		UMGameAgent.onPause(activity);
	}

	/**
	 * The level number is sent as its decimal string, so level 3 becomes "3"; start, fail and
	 * finish calls for the same level share that id.
	 */
	public static void startLevel(int level) {
		UMGameAgent.startLevel(Integer.toString(level));
	}

	public static void failLevel(int level) {
		UMGameAgent.failLevel(Integer.toString(level));
	}

	public static void finishLevel(int level) {
		UMGameAgent.finishLevel(Integer.toString(level));
	}

	public static void setPlayerLevel(int playerlevel) {
		UMGameAgent.setPlayerLevel(playerlevel);
	}

	public static void pay(double money, int coin, int source) {
		UMGameAgent.pay(money, coin, source);
	}

	public static void pay(double cash, String item, int amount, double price,
			int source) {
		UMGameAgent.pay(cash, item, amount, price, source);
	}

	public static void buy(String item, int amount, double price) {
		UMGameAgent.buy(item, amount, price);
	}

	public static void use(String item, int amount, double price) {
		UMGameAgent.use(item, amount, price);
	}

	public static void bonus(double coin, int trigger) {
		UMGameAgent.bonus(coin, trigger);
	}

	public static void bonus(String item, int amount, double price, int trigger) {
		UMGameAgent.bonus(item, amount, price, trigger);
	}

	public static void onEvent(String eventId, Map<String, String> map) {
		// Depends on sGameActivity, so it needs a constructed UmengHelper first.
		UMGameAgent.onEvent(sGameActivity, eventId, map);
	}

	public static void onEventValue(String eventId, Map<String, String> map,
			int value) {
		UMGameAgent.onEventValue(sGameActivity, eventId, map, value);
	}

	public static void recStartLevel(int level) {
		startLevel(level);
	}

	public static void recFailLevel(int level) {
		failLevel(level);
	}

	public static void recFinishLevel(int level) {
		finishLevel(level);
	}

	public static void RecPay(int money, int coin, int source) {
		// The int money widens to double, which selects the pay(double, int, int) overload.
		pay(money, coin, source);

	}

	public static void recBuy(String item, int amount, int money) {
		// The int money widens to double and is passed as the unit price.
		buy(item, amount, money);

	}

	public static void recUse(String item, int amount, int money) {
		use(item, amount, money);

	}

	public static void recPlayerLevel(int level) {
		setPlayerLevel(level);

	}

	public static void recRewardDiamond(int count, int source) {
		// The count widens to double, which selects the coin overload of bonus rather than the
		// item overload.
		bonus(count, source);

	}

	public static void recRewardBooster(String boosterId, int count, int price,
			int source) {
		bonus(boosterId, count, price, source);
	}

	public static void recEvent(String event, String k, String v) {
		// Builds a one-entry attribute map from k and v.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(k, v);
		onEvent(event, map);

	}

	public static void recEventValue(String event, int v) {
		Map<String, String> map = new HashMap<String, String>();
		// The event always carries a fixed one-entry map, and the number itself travels in v.
		map.put("test", "1");
		onEventValue(event, map, v);
	}
}
