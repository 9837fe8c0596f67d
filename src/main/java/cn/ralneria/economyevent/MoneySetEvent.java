package cn.ralneria.economyevent;

import cn.nukkit.event.Event;
import cn.nukkit.event.HandlerList;

/**
 * Fired after a balance is set. It is not Cancellable, so listeners can observe it but not stop
 * it.
 */
public class MoneySetEvent extends Event {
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

    public MoneySetEvent(String xuid, int amount) {
        this.xuid = xuid;
        this.amount = amount;
    }

    /**
     * Returns the amount of money being set to the player's balance.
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
