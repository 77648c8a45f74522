/*
 * Handles each player join by refreshing that player's stored name and last-seen time through
 * DataManager and, when debug is on, logging their current playtime.
 */
package com.talvomex.listeners;

import com.talvomex.TalvoMex;
import com.talvomex.managers.DataManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Listener for player join events
 */
public class PlayerJoinListener implements Listener {
    
    private final TalvoMex plugin;
    private final DataManager dataManager;
    
    public PlayerJoinListener(TalvoMex plugin) {
        this.plugin = plugin;
        // DataManager is fetched once here, so the plugin must create it before this listener.
        this.dataManager = plugin.getDataManager();
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // Initialize or update player data
        dataManager.updatePlayerInfo(player);
        
        // Log debug info if enabled
        if (plugin.getConfigManager().isDebugEnabled()) {
            // Reads the cached entry that was just updated, so a first-time player shows 0
            // minutes.
            plugin.getLogger().info("Player " + player.getName() + " joined. Playtime: " + 
                                  dataManager.getPlayerPlaytime(player.getUniqueId()) + " minutes");
        }
    }
}
