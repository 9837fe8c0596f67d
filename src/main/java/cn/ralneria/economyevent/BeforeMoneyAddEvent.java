package cn.ralneria.economyevent;

import cn.nukkit.event.Cancellable;
import cn.nukkit.event.Event;
import cn.nukkit.event.HandlerList;

/**
 * Fired before money is added. Listeners can cancel it, so the caller must check isCancelled()
 * after firing. The amount is stored unchecked, even if zero or negative.
 */
public class BeforeMoneyAddEvent extends Event implements Cancellable {
    private final String xuid;
    private final int amount;
    private static final HandlerList handlers = new HandlerList();

    /**
     * Nukkit looks up this static method by reflection when registering listeners. Without it,
     * registration for this event fails.
     */
    public static HandlerList getHandlers() {
        return handlers;
    }

    public BeforeMoneyAddEvent(String xuid, int amount) {
        this.xuid = xuid;
        this.amount = amount;
    }

    /**
     * Returns the amount of money being added to the player's balance.
     *
     * @return The amount of money
     */
    public int getAmount() {
        return amount;
    }

    /**
     * Returns the player's XUID.
     *
     * @return The player's XUID
     */
    public String getXuid() {
        return xuid;
    }
}
