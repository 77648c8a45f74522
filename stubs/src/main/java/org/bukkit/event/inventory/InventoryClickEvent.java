/*
 * Stand-in for the Bukkit API's InventoryClickEvent, not the real one: a player clicked a slot of
 * the inventory open to them; a cancelled click moves no item.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent {

    private final Player whoClicked;
    private final Inventory inventory;
    private final int rawSlot;
    private boolean cancelled;

    /**
     * The event of that player clicking that slot of the inventory.
     */
    public InventoryClickEvent(Player whoClicked, Inventory inventory, int rawSlot) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.rawSlot = rawSlot;
    }

    /**
     * The player who clicked.
     */
    public Player getWhoClicked() {
        return whoClicked;
    }

    /**
     * The top inventory of the clicked view.
     */
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * The clicked slot, counted from the top inventory's first.
     */
    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * Whether the click is cancelled.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Cancels the click or lets it go ahead.
     */
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
