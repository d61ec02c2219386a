/*
 * Checks that both Umeng paths hand their arguments to UMGameAgent in the same form, reading the
 * UMGameAgent log only from the index where each test begins. The static UmengHelper methods and a
 * UMGameAgentHelper built for the activity must both yield the twelve messages of forwarded().
 * Each test then checks what follows those twelve.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * A set-up activity, whose toString appears inside the expected onEvent and lifecycle
     * messages.
     */
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    /**
     * One pair, printed as {k=v}; wrapping Map.of in a HashMap gives the callee a mutable map.
     */
    private final Map<String, String> map = new HashMap<String, String>(Map.of("k", "v"));

    /** What UMGameAgent receives for the calls that both helpers forward, as UmengHelper's rec… wrappers make them. */
    private List<String> forwarded() {
        // Numbers appear as forwarded: RecPay(3, 30, 1) logs pay(3.0, 30, 1), so the first
        // argument arrives as a double while the others stay ints.
        return List.of("startLevel(12)", "failLevel(12)", "finishLevel(12)", "setPlayerLevel(4)",
                "pay(3.0, 30, 1)", "pay(1.5, hammer, 2, 0.75, 3)", "buy(bomb, 2, 40.0)", "use(bomb, 1, 20.0)",
                "bonus(100.0, 2)", "bonus(hammer, 1, 30.0, 3)", "onEvent(" + activity + ", tap, {k=v})",
                "onEventValue(" + activity + ", combo, {k=v}, 7)");
    }

    @Test
    public void umengHelperAsLuaCallsIt() {
        // Setup already wrote UMGameAgent lines (such as init), so only entries past this index
        // belong to the calls below.
        int start = logs("UMGameAgent").size();
        UmengHelper.recStartLevel(12);
        UmengHelper.recFailLevel(12);
        UmengHelper.recFinishLevel(12);
        UmengHelper.recPlayerLevel(4);
        UmengHelper.RecPay(3, 30, 1);
        UmengHelper.pay(1.5, "hammer", 2, 0.75, 3);
        UmengHelper.recBuy("bomb", 2, 40);
        UmengHelper.recUse("bomb", 1, 20);
        UmengHelper.recRewardDiamond(100, 2);
        UmengHelper.recRewardBooster("hammer", 1, 30, 3);
        UmengHelper.recEvent("tap", "k", "v");
        UmengHelper.onEventValue("combo", map, 7);
        // Takes no map, yet the last assertion shows it sends {test=1} with the value 7.
        UmengHelper.recEventValue("combo", 7);
        List<String> received = logs("UMGameAgent");
        // The first twelve of the thirteen new entries match forwarded(), and recEventValue's
        // entry comes right after them.
        assertEquals(forwarded(), received.subList(start, start + 12));
        assertEquals("onEventValue(" + activity + ", combo, {test=1}, 7)", received.get(start + 12));
    }

    @Test
    public void umGameAgentHelperForItsActivity() {
        UMGameAgentHelper helper = new UMGameAgentHelper(activity);
        int start = logs("UMGameAgent").size();
        helper.startLevel(12);
        helper.failLevel(12);
        helper.finishLevel(12);
        helper.setPlayerLevel(4);
        helper.pay(3, 30, 1);
        helper.pay(1.5, "hammer", 2, 0.75, 3);
        helper.buy("bomb", 2, 40);
        helper.use("bomb", 1, 20);
        helper.bonus(100, 2);
        helper.bonus("hammer", 1, 30, 3);
        helper.onEvent("tap", map);
        helper.onEventValue("combo", map, 7);
        // Lifecycle calls come after the twelve, so their lines follow: onCreate alone gives
        // setScenarioType, setDebugMode(true) and init.
        helper.onCreate();
        helper.onResume();
        helper.onPause();
        List<String> received = logs("UMGameAgent");
        assertEquals(forwarded(), received.subList(start, start + 12));
        assertEquals(List.of("setScenarioType(" + activity + ", E_UM_GAME)", "setDebugMode(true)",
                "init(" + activity + ")", "onResume(" + activity + ")", "onPause(" + activity + ")"),
                received.subList(start + 12, received.size()));
    }
}
