package cn.ralneria.economyevent;

import cn.nukkit.event.Event;
import cn.nukkit.event.HandlerList;

/**
 * Fired after money is added. The XUID and amount are stored exactly as given, including null,
 * zero or negative values.
 */
public class MoneyAddEvent extends Event {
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

    public MoneyAddEvent(String xuid, int amount) {
        this.xuid = xuid;
        this.amount = amount;
    }

    /**
     * Returns the amount of money that is added to the player's balance.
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
