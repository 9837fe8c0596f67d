/*
 * Plugin entry point with empty lifecycle hooks and static factories that build the eight economy
 * events from an XUID, or a sender and recipient XUID, plus an amount. Each factory only
 * constructs an event; firing it, and checking whether a listener cancelled a Before event, is
 * left to the caller.
 */
package cn.ralneria.economyevent;

import cn.nukkit.plugin.PluginBase;

public class Main extends PluginBase {
    /**
     * Loading, enabling and disabling do no work, so the plugin keeps no state.
     */
    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {

    }

    @Override
    public void onDisable() {

    }

    // 钩子

    // **Before Events** //
    //在金钱添加事件触发前执行该方法并返回一个BeforeMoneyAddEvent对象的引用。
    public static BeforeMoneyAddEvent createBeforeMoneyAddEvent(String xuid, int amount) {
        // Arguments pass through unchecked, so a null XUID or a negative amount produces an event
        // carrying exactly that.
        return new BeforeMoneyAddEvent(xuid, amount);
    }

    //在金钱减少事件触发前执行该方法并返回一个BeforeMoneyReduceEvent对象的引用。
    public static BeforeMoneyReduceEvent createBeforeMoneyReduceEvent(String xuid, int amount) {
        return new BeforeMoneyReduceEvent(xuid, amount);
    }

    //在金钱设置事件触发前执行该方法并返回一个BeforeMoneySetEvent对象的引用。
    public static BeforeMoneySetEvent createBeforeMoneySetEvent(String xuid, int amount) {
        return new BeforeMoneySetEvent(xuid, amount);
    }

    //在金钱转帐事件触发前执行该方法并返回一个BeforeMoneyTransEvent对象的引用。
    public static BeforeMoneyTransEvent createBeforeMoneyTransEvent(String fromXuid, String toXuid, int amount) {
        // Sender and recipient are stored as given, even when both are the same XUID.
        return new BeforeMoneyTransEvent(fromXuid, toXuid, amount);
    }

    // **After Events** //
    //在金钱添加事件触发后执行该方法并返回一个MoneyAddEvent对象的引用。
    public static MoneyAddEvent createMoneyAddEvent(String xuid, int amount) {
        // After events are not Cancellable, so listeners can only observe the change.
        return new MoneyAddEvent(xuid, amount);
    }

    //在金钱减少事件触发后执行该方法并返回一个MoneyReduceEvent对象的引用。
    public static MoneyReduceEvent createMoneyReduceEvent(String xuid, int amount) {
        return new MoneyReduceEvent(xuid, amount);
    }

    //在金钱设置事件触发后执行该方法并返回一个MoneySetEvent对象的引用。
    public static MoneySetEvent createMoneySetEvent(String xuid, int amount) {
        return new MoneySetEvent(xuid, amount);
    }

    //在金钱转帐事件触发后执行该方法并返回一个MoneyTransEvent对象的引用。
    public static MoneyTransEvent createMoneyTransEvent(String fromXuid, String toXuid, int amount) {
        return new MoneyTransEvent(fromXuid, toXuid, amount);
    }

}
