/*
 * Stand-in for the Bukkit API's Player, not the real one: an online player of the stand-in server,
 * whose UUID is made from the name as an offline-mode server makes it.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId;

    /**
     * A player of that name.
     */
    public Player(String name) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The player's UUID.
     */
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[to " + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return Bukkit.getServer().hasPermission(name, permission);
    }

    /**
     * Shows the player the inventory.
     */
    public void openInventory(Inventory inventory) {
        Bukkit.getServer().openInventory(this, inventory);
    }

    /**
     * Where the player stands.
     */
    public Location getLocation() {
        return new Location();
    }

    /**
     * Plays the sound to the player.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + name + " hears] " + sound + " volume " + volume + " pitch " + pitch);
    }
}
