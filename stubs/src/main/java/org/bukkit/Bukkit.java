/*
 * Stand-in for the Bukkit API's static entry point, not the real one: each call hands on to the
 * running stand-in Server.
 */
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /**
     * Makes the server the one every call goes to.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    /**
     * The running server.
     */
    public static Server getServer() {
        return server;
    }

    /**
     * The server's scheduler.
     */
    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    /**
     * The players online.
     */
    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /**
     * The online player of that name, or null.
     */
    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    /**
     * A new empty inventory.
     */
    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    /**
     * Runs a command line as the sender.
     */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    /**
     * The console.
     */
    public static CommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    /**
     * Sends a message to everyone online.
     */
    public static int broadcastMessage(String message) {
        return server.broadcastMessage(message);
    }

    /**
     * The event listeners' registry.
     */
    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }
}
