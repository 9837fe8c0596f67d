package cn.ralneria.economyevent;

import cn.nukkit.event.Event;
import cn.nukkit.event.HandlerList;

/**
 * Fired after a transfer. It is not Cancellable, so listeners only observe it. The sender and
 * recipient XUIDs are never compared and may be equal.
 */
public class MoneyTransEvent extends Event {
    private final String fromXuid;
    private final String toXuid;
    private final int amount;
    private static final HandlerList handlers = new HandlerList();

    /**
     * Nukkit looks up this static method by reflection when registering listeners. Without it,
     * registration for this event fails.
     */
    public static HandlerList getHandlers() {
        return handlers;
    }

    public MoneyTransEvent(String fromXuid, String toXuid, int amount) {
        this.fromXuid = fromXuid;
        this.toXuid = toXuid;
        this.amount = amount;
    }

    /**
     * Returns the amount of money being transferred between two players.
     *
     * @return The amount of money
     */
    public int getAmount() {
        return amount;
    }

    /**
     * Returns the player's XUID that is transferring the money.
     *
     * @return The player's XUID
     */
    public String getFromXuid() {
        return fromXuid;
    }

    /**
     * Returns the XUID of the player that will receive the money.
     *
     * @return The recipient's XUID
     */
    public String getToXuid() {
        return toXuid;
    }
}
