/*
 * Forwards game analytics calls from this helper to the Umeng game agent's static methods, keeping
 * no state of its own beyond one Activity. Custom events, event values, lifecycle calls and setup
 * pass that Activity along, while the payment, reward, item and level calls do not use it.
 * onCreate sets the game scenario type and debug mode before it calls init.
 */
package org.cocos2dx.lua;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public class UMGameAgentHelper
{
    // activity passed to the analytics calls
    private Activity activity;

    public UMGameAgentHelper(Activity activity) {
        this.activity = activity;
    }


    //统计自定义事件
    public void onEvent(String id,Map<String,String> params)
    {
        UMGameAgent.onEvent(activity,id,params);
    }

    //统计统计数值型自定义事件
    public void onEventValue(String id,Map<String,String> params,int value)
    {
        UMGameAgent.onEventValue(activity,id,params,value);
    }

    //游戏系统中自己使用的虚拟业币，通过充值获得
    //虚拟货币
    public void pay(double cash,int seq,int inc)
    {
        UMGameAgent.pay(cash,seq,inc);
    }

    //购买道具（消耗游戏中自己使用的虚拟人民币），在本地扣除虚拟币。
    //购买道具
    public void pay(double cash,String item,int amount,double price,int seq)
    {
         UMGameAgent.pay(cash,item,amount,price,seq);
    }

    //bonus(double coin,int seq)
    //游戏中获得虚拟币奖励
    public void bonus(double coin,int seq)
    {
        UMGameAgent.bonus(coin,seq);
    }

    //bonus(String item,int amount,double price,int seq)
    //增加道具数量（得到免费的消耗道具），自己赠送的道具
    //获得道具
    public void bonus(String item,int amount,double price,int seq)
    {
        UMGameAgent.bonus(item,amount,price,seq);
    }

    //用虚拟币购买道具
    public void buy(String item,int amount,double price)
    {
        UMGameAgent.buy(item,amount,price);
    }

    //消耗道具
    public void use(String item,int amount,double price)
    {
        UMGameAgent.use(item,amount,price);
    }

    //setPlayerLevel(int level)
    //游戏中角色升级
    public void setPlayerLevel(int level)
    {
        UMGameAgent.setPlayerLevel(level);
    }

    //startLevel(int level)
    //游戏中开始关卡
    public void startLevel(int level)
    {
        // The int level becomes its decimal string, so 3 becomes "3". finishLevel and failLevel
        // convert the same way, so the start, finish and fail records for one level share a name.
        UMGameAgent.startLevel(Integer.toString(level));
    }

    //finishLevel(int level)
    //游戏中完成关卡
    public void finishLevel(int level)
    {
        UMGameAgent.finishLevel(Integer.toString(level));
    }

    //failLevel(int level)
    //游戏中关卡失败
    public void failLevel(int level)
    {
        UMGameAgent.failLevel(Integer.toString(level));
    }

    public void onResume()
    {
        // Forwards the stored activity rather than taking one as an argument, as onPause does too.
        UMGameAgent.onResume(activity);
    }

    public void onPause()
    {
        UMGameAgent.onPause(activity);
    }

    public void onCreate()
    {
        // Scenario type and debug mode are set before init within this method.
        UMGameAgent.setScenarioType(activity, MobclickAgent.EScenarioType.E_UM_GAME);
        // Debug mode is fixed at true; no parameter or other method here turns it off.
        UMGameAgent.setDebugMode(true);
        UMGameAgent.init(activity);
    }
}
