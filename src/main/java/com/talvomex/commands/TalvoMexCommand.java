/*
 * Routes the /talvomex command to four handlers: opening the rewards menu, reloading the plugin,
 * reporting playtime and granting playtime. Each handler checks the sender kind and permission
 * first. It then uses DataManager for playtime reads and writes and LanguageManager for most reply
 * texts, filling %player%, %hours%, %minutes%, %amount% and %total% by plain string replacement.
 */
package com.talvomex.commands;

import com.talvomex.TalvoMex;
import com.talvomex.gui.RewardsGUI;
import com.talvomex.managers.DataManager;
import com.talvomex.managers.LanguageManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /talvomex: no arguments opens the rewards GUI, otherwise the first argument picks
 * reload, time or add. Every path returns true, so Bukkit never prints the command's own usage
 * line.
 */
public class TalvoMexCommand implements CommandExecutor {
    
    private final TalvoMex plugin;
    private final LanguageManager languageManager;
    private final DataManager dataManager;
    
    /**
     * The language and data managers are fetched once here, so the plugin must already hold them
     * when this executor is built; later calls use the fields without rechecking.
     */
    public TalvoMexCommand(TalvoMex plugin) {
        this.plugin = plugin;
        this.languageManager = plugin.getLanguageManager();
        this.dataManager = plugin.getDataManager();
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        
        // No arguments - open GUI
        if (args.length == 0) {
            return handleGUICommand(sender);
        }
        
        // Lower-casing lets "Reload" and "RELOAD" reach the reload branch; only args[0] is
        // normalized, and player names and amounts are used as typed.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "reload":
                return handleReloadCommand(sender);
                
            case "time":
                return handleTimeCommand(sender, args);
                
            case "add":
                return handleAddCommand(sender, args);
                
            default:
                // Any first argument other than the three names ends here, so "/talvomex help"
                // prints the usage message rather than an error.
                sender.sendMessage(languageManager.getMessage(sender, "commands.usage", 
                    "Usage: /talvomex [reload|time <player>|add <amount>]"));
                return true;
        }
    }
    
    private boolean handleGUICommand(CommandSender sender) {
        // The player check comes before the permission check, so the console gets the player-only
        // message even though it would pass any permission test.
        if (!(sender instanceof Player)) {
            sender.sendMessage(languageManager.getMessage(sender, "commands.player_only"));
            return true;
        }
        
        Player player = (Player) sender;
        
        if (!player.hasPermission("talvomex.use")) {
            player.sendMessage(languageManager.getMessage(player, "commands.no_permission"));
            return true;
        }
        
        // Open the rewards GUI
        RewardsGUI gui = new RewardsGUI(plugin, player);
        // A fresh RewardsGUI is built per invocation and bound to this player, so the menu reads
        // current playtime and claims when it opens.
        gui.openGUI();
        
        return true;
    }
    
    private boolean handleReloadCommand(CommandSender sender) {
        // Permission is tested on the sender itself, so unlike the menu path the console can
        // reload too.
        if (!sender.hasPermission("talvomex.reload")) {
            sender.sendMessage(languageManager.getMessage(sender, "commands.no_permission"));
            return true;
        }
        
        // Reload the plugin
        boolean success = plugin.reloadPlugin();
        
        // The result of reloadPlugin only picks which message is shown; the command returns
        // normally either way.
        if (success) {
            sender.sendMessage(languageManager.getMessage(sender, "commands.reload_success"));
        } else {
            sender.sendMessage(languageManager.getMessage(sender, "commands.reload_error"));
        }
        
        return true;
    }
    
    private boolean handleTimeCommand(CommandSender sender, String[] args) {
        // With no name given, a player sees their own time with no permission check, while the
        // console gets a fixed English usage line that bypasses the language manager.
        if (args.length < 2) {
            if (sender instanceof Player) {
                // Show own playtime
                Player player = (Player) sender;
                showPlayerTime(sender, player);
            } else {
                sender.sendMessage("Usage: /talvomex time <player>");
            }
            return true;
        }
        
        // The self-check below compares names exactly and case-sensitively, so a player named
        // Steve typing "steve" counts as looking up someone else and needs talvomex.time.others.
        String targetPlayerName = args[1];
        
        // Check if they have permission to check other players
        if (!sender.getName().equals(targetPlayerName) && 
            !sender.hasPermission("talvomex.time.others")) {
            sender.sendMessage(languageManager.getMessage(sender, "commands.no_permission"));
            return true;
        }
        
        // Find the target player
        Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
        // Bukkit.getPlayer resolves only online players, so null here means no online match and
        // the request goes to the offline branch.
        if (targetPlayer != null) {
            showPlayerTime(sender, targetPlayer);
        } else {
            // Player is not online
            showOfflinePlayerTime(sender, targetPlayerName);
        }
        
        return true;
    }
    
    private void showPlayerTime(CommandSender sender, Player player) {
        // Playtime is held in whole minutes and split for display: 135 minutes gives 135 / 60 = 2
        // hours and 135 % 60 = 15 minutes.
        int playtimeMinutes = dataManager.getPlayerPlaytime(player.getUniqueId());
        int hours = playtimeMinutes / 60;
        int minutes = playtimeMinutes % 60;
        
        String timeMessage;
        
        // Self versus other is decided by name equality, and only the other-player message fills
        // %player%.
        if (sender.getName().equals(player.getName())) {
            // Own playtime
            timeMessage = languageManager.getMessage(sender, "commands.playtime_self")
                .replace("%hours%", String.valueOf(hours))
                .replace("%minutes%", String.valueOf(minutes));
        } else {
            // Other player's playtime
            timeMessage = languageManager.getMessage(sender, "commands.playtime_other")
                .replace("%player%", player.getName())
                .replace("%hours%", String.valueOf(hours))
                .replace("%minutes%", String.valueOf(minutes));
        }
        
        sender.sendMessage(timeMessage);
    }
    
    private void showOfflinePlayerTime(CommandSender sender, String playerName) {
        // Offline players are not looked up; report them as invalid
        String errorMessage = languageManager.getMessage(sender, "commands.invalid_player")
            .replace("%player%", playerName);
        sender.sendMessage(errorMessage);
    }
    
    private boolean handleAddCommand(CommandSender sender, String[] args) {
        // Checks run in a fixed order: permission, argument count, number format, sign, then
        // target. Each failure sends one message and stops, so nothing is written until all of
        // them pass.
        if (!sender.hasPermission("talvomex.add")) {
            sender.sendMessage(languageManager.getMessage(sender, "commands.no_permission"));
            return true;
        }
        
        if (args.length < 2) {
            sender.sendMessage(languageManager.getMessage(sender, "commands.add_usage", 
                "Usage: /talvomex add <amount> [player]"));
            return true;
        }
        
        // Parse the amount
        int amount;
        try {
            // Text such as "ten", or a value beyond int range such as 3000000000, throws
            // NumberFormatException and is reported as an invalid amount.
            amount = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            sender.sendMessage(languageManager.getMessage(sender, "commands.invalid_amount", 
                "Invalid amount: " + args[1]));
            return true;
        }
        
        // Zero and negatives are rejected, so this command can only raise playtime.
        if (amount <= 0) {
            sender.sendMessage(languageManager.getMessage(sender, "commands.invalid_amount", 
                "Amount must be positive: " + amount));
            return true;
        }
        
        // Determine target player
        Player targetPlayer;
        // The optional third argument must name an online player; an offline or unknown name is
        // rejected before any data is written.
        if (args.length >= 3) {
            // Specific player name provided
            targetPlayer = Bukkit.getPlayer(args[2]);
            if (targetPlayer == null) {
                sender.sendMessage(languageManager.getMessage(sender, "commands.invalid_player")
                    .replace("%player%", args[2]));
                return true;
            }
        } else {
            // No player specified - use sender if they're a player
            if (!(sender instanceof Player)) {
                sender.sendMessage(languageManager.getMessage(sender, "commands.player_only"));
                return true;
            }
            targetPlayer = (Player) sender;
        }
        
        // Add the playtime
        dataManager.addPlaytime(targetPlayer.getUniqueId(), amount);
        
        // Get new total playtime
        int newPlaytime = dataManager.getPlayerPlaytime(targetPlayer.getUniqueId());
        
        // Send confirmation to sender
        String successMessage = languageManager.getMessage(sender, "commands.add_success", 
            "Added %amount% minutes to %player%. Total: %total% minutes")
            .replace("%amount%", String.valueOf(amount))
            .replace("%player%", targetPlayer.getName())
            .replace("%total%", String.valueOf(newPlaytime));
        
        // The total here was read back from DataManager after the add rather than computed
        // locally, so adding 30 to a stored 90 reports what the store now holds, 120 in that case.
        sender.sendMessage(successMessage);
        
        // Notify the target player if different from sender
        if (!sender.equals(targetPlayer)) {
            // The notice is skipped when a player credits themselves, and it is looked up with the
            // target as recipient rather than the sender.
            String notifyMessage = languageManager.getMessage(targetPlayer, "commands.add_received", 
                "You received %amount% minutes of playtime! Total: %total% minutes")
                .replace("%amount%", String.valueOf(amount))
                .replace("%total%", String.valueOf(newPlaytime));
            
            targetPlayer.sendMessage(notifyMessage);
        }
        
        return true;
    }
}
