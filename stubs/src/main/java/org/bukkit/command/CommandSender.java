/*
 * Stand-in for the Bukkit API's CommandSender, not the real one: a player or the console.
 */
package org.bukkit.command;

public interface CommandSender {

    /**
     * Shows the sender a message.
     */
    void sendMessage(String message);

    /**
     * Whether the sender holds the permission.
     */
    boolean hasPermission(String permission);

    /**
     * The sender's name.
     */
    String getName();
}
