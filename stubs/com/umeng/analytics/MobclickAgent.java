// Stand-in for Umeng's analytics agent: only the scenario type that the game sets.
package com.umeng.analytics;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_GAME
    }
}
