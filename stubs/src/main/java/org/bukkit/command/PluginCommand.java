/*
 * Stand-in for the Bukkit API's PluginCommand, not the real one: a command a plugin.yml declares,
 * run by the executor the plugin sets.
 */
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    /**
     * Sets who runs the command.
     */
    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * Runs the command for the sender.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
