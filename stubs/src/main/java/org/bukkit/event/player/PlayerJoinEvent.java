/*
 * Stand-in for the Bukkit API's PlayerJoinEvent, not the real one: a player came online.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {

    private final Player player;

    /**
     * The event of that player joining.
     */
    public PlayerJoinEvent(Player player) {
        this.player = player;
    }

    /**
     * The player who joined.
     */
    public Player getPlayer() {
        return player;
    }
}
