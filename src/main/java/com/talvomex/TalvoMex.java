/*
 * The plugin's main class. Enabling creates the managers in the order their constructors need,
 * starts playtime tracking and registers /talvomex and the join and GUI click listeners; disabling
 * stops tracking and saves all data at once. The single instance is handed out to other plugins
 * through getInstance.
 */
package com.talvomex;

import com.talvomex.commands.TalvoMexCommand;
import com.talvomex.listeners.InventoryClickListener;
import com.talvomex.listeners.PlayerJoinListener;
import com.talvomex.managers.ConfigManager;
import com.talvomex.managers.DataManager;
import com.talvomex.managers.LanguageManager;
import com.talvomex.managers.RewardManager;
import com.talvomex.utils.PlaytimeTracker;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class
 */
public class TalvoMex extends JavaPlugin {
    
    private static TalvoMex instance;
    private ConfigManager configManager;
    private DataManager dataManager;
    private LanguageManager languageManager;
    private RewardManager rewardManager;
    private PlaytimeTracker playtimeTracker;
    
    /**
     * Create the managers, start tracking and register the command and listeners
     */
    @Override
    public void onEnable() {
        instance = this;
        
        // Order matters: DataManager and LanguageManager read ConfigManager, LanguageManager reads
        // DataManager for player languages, and RewardManager reads the loaded config.
        configManager = new ConfigManager(this);
        dataManager = new DataManager(this);
        languageManager = new LanguageManager(this);
        rewardManager = new RewardManager(this);
        
        playtimeTracker = new PlaytimeTracker(this);
        playtimeTracker.startTracking();
        
        getCommand("talvomex").setExecutor(new TalvoMexCommand(this));
        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        Bukkit.getPluginManager().registerEvents(new InventoryClickListener(this), this);
    }
    
    /**
     * Stop tracking and save all data at once
     */
    @Override
    public void onDisable() {
        playtimeTracker.stopTracking();
        dataManager.saveAllDataSync();
    }
    
    /**
     * Reload config, languages and rewards and restart tracking with the new interval
     */
    public boolean reloadPlugin() {
        try {
            configManager.reloadConfig();
            languageManager.reloadLanguages();
            rewardManager.reloadRewards();
            // startTracking stops the old task itself.
            playtimeTracker.startTracking();
            return true;
        } catch (Exception e) {
            getLogger().severe("Failed to reload plugin: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Get the running plugin
     */
    public static TalvoMex getInstance() {
        return instance;
    }
    
    /**
     * Get the config manager
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    /**
     * Get the data manager
     */
    public DataManager getDataManager() {
        return dataManager;
    }
    
    /**
     * Get the language manager
     */
    public LanguageManager getLanguageManager() {
        return languageManager;
    }
    
    /**
     * Get the reward manager
     */
    public RewardManager getRewardManager() {
        return rewardManager;
    }
}
