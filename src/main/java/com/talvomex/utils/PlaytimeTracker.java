package com.talvomex.utils;

import com.talvomex.TalvoMex;
import com.talvomex.managers.DataManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class PlaytimeTracker {

    private final TalvoMex plugin;
    private final DataManager dataManager;
    private BukkitTask incrementTask;
    private BukkitTask saveTask;
    
    public PlaytimeTracker(TalvoMex plugin) {
        this.plugin = plugin;
        this.dataManager = plugin.getDataManager();
    }
    
    /**
     * Start the playtime tracking system
     */
    public void startTracking() {
        // Stop existing tasks if running
        stopTracking();
        
        // Start playtime increment task
        startIncrementTask();
        
        plugin.getLogger().info("Playtime tracking started");
    }
    
    /**
     * Stop the playtime tracking system
     */
    public void stopTracking() {
        // Fields are set back to null after cancelling, so isTracking reports false and
        // startTracking can schedule afresh.
        if (incrementTask != null && !incrementTask.isCancelled()) {
            incrementTask.cancel();
            incrementTask = null;
        }
        
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel();
            saveTask = null;
        }
        
        plugin.getLogger().info("Playtime tracking stopped");
    }
    
    /**
     * Start the task that increments playtime for online players
     */
    private void startIncrementTask() {
        int intervalSeconds = plugin.getConfigManager().getIncrementInterval();
        // There are 20 ticks per second, so a 60-second interval is 1200 ticks. The first run also
        // waits one full interval.
        long intervalTicks = intervalSeconds * 20L; // Convert seconds to ticks
        
        incrementTask = new BukkitRunnable() {
            @Override
            public void run() {
                // runTaskTimer runs this on the main server thread.
                incrementPlaytimeForOnlinePlayers();
            }
        }.runTaskTimer(plugin, intervalTicks, intervalTicks);
        
        plugin.getLogger().info("Playtime increment task started (interval: " + intervalSeconds + " seconds)");
    }
    
    /**
     * Increment playtime for all online players
     */
    private void incrementPlaytimeForOnlinePlayers() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Each run adds exactly one minute whatever the interval, so stored minutes match real
            // minutes only when the interval is 60 seconds. The try is per player, so one failure
            // does not skip the others.
            try {
                // Add 1 minute to the player's playtime
                dataManager.addPlaytime(player.getUniqueId(), 1);
                
                // Log playtime update if enabled
                if (plugin.getConfigManager().shouldLogPlaytimeUpdates()) {
                    int totalPlaytime = dataManager.getPlayerPlaytime(player.getUniqueId());
                    plugin.getLogger().info("Updated playtime for " + player.getName() + 
                        ": " + totalPlaytime + " minutes");
                }
                
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to increment playtime for " + 
                    player.getName() + ": " + e.getMessage());
            }
        }
        
        // Log the number of players updated
        if (plugin.getConfigManager().isDebugEnabled()) {
            // This counts all online players, including any whose increment failed.
            plugin.getLogger().info("Incremented playtime for " + 
                Bukkit.getOnlinePlayers().size() + " players");
        }
    }
    
    /**
     * Get the current increment interval in seconds
     */
    public int getIncrementInterval() {
        return plugin.getConfigManager().getIncrementInterval();
    }
    
    /**
     * Check if the tracking system is currently running
     */
    public boolean isTracking() {
        // Only the increment task decides whether tracking is reported as active.
        return incrementTask != null && !incrementTask.isCancelled();
    }
    
    /**
     * Get tracking statistics
     */
    public String getTrackingStats() {
        int onlinePlayers = Bukkit.getOnlinePlayers().size();
        boolean tracking = isTracking();
        int interval = getIncrementInterval();
        
        return String.format("Tracking: %s, Online Players: %d, Interval: %d seconds",
            tracking ? "Active" : "Inactive", onlinePlayers, interval);
    }
}
