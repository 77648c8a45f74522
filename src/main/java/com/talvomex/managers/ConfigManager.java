/*
 * Wraps the plugin's config.yml. Loading writes the bundled default when the file is absent,
 * rereads the file from disk, keeps the resulting FileConfiguration and logs warnings for missing
 * sections. Every getter reads from that cached object with a fallback default, so values change
 * only after loadConfig or reloadConfig runs again. Some getters clamp or replace out-of-range
 * numbers.
 */
package com.talvomex.managers;

import com.talvomex.TalvoMex;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Manages the main configuration file
 */
public class ConfigManager {
    
    private final TalvoMex plugin;
    /**
     * Replaced on each load, and every getter reads the most recently loaded object.
     */
    private FileConfiguration config;
    
    public ConfigManager(TalvoMex plugin) {
        this.plugin = plugin;
        // Loading in the constructor makes the getters usable as soon as the manager exists.
        loadConfig();
    }
    
    /**
     * Load the configuration file
     */
    public void loadConfig() {
        // Order matters: saveDefaultConfig only creates the file if it is missing, reloadConfig
        // then rereads the disk so manual edits are picked up, and getConfig returns that fresh
        // object.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        config = plugin.getConfig();
        // Validation only logs; it never changes or rejects values.
        validateConfig();
    }
    
    /**
     * Reload the configuration
     */
    public void reloadConfig() {
        loadConfig();
    }
    
    /**
     * Validate the configuration and warn about problems
     */
    private void validateConfig() {
        // Validate language section
        if (!config.contains("language")) {
            // A missing section is only reported, and the getters below still return their
            // built-in defaults.
            plugin.getLogger().warning("Missing 'language' section in config.yml");
        }
        
        // Validate GUI section
        if (!config.contains("gui")) {
            plugin.getLogger().warning("Missing 'gui' section in config.yml");
        }
        
        // Validate rewards section
        if (!config.contains("rewards")) {
            plugin.getLogger().warning("Missing 'rewards' section in config.yml");
        }
        
        // Validate GUI size
        int guiSize = config.getInt("gui.size", 54);
        if (guiSize % 9 != 0 || guiSize < 9 || guiSize > 54) {
            plugin.getLogger().warning("Invalid GUI size: " + guiSize + ". Must be multiple of 9 between 9-54");
        }
        
        // Validate intervals
        int saveInterval = config.getInt("tracking.save_interval", 5);
        int incrementInterval = config.getInt("tracking.increment_interval", 60);
        
        if (saveInterval < 1) {
            plugin.getLogger().warning("Save interval too low: " + saveInterval + " minutes. Using 1 minute instead.");
        }
        
        if (incrementInterval < 30) {
            plugin.getLogger().warning("Increment interval too low: " + incrementInterval + " seconds. Using 30 seconds instead.");
        }
    }
    
    // Language settings
    public String getDefaultLanguage() {
        // This code is the one LanguageManager falls back to for unknown or unset player
        // languages.
        return config.getString("language.default", "en_US");
    }
    
    public boolean isPerPlayerLanguageEnabled() {
        return config.getBoolean("language.per_player_language", true);
    }
    
    // GUI settings
    public String getGUITitle() {
        return config.getString("gui.title", "&6&lPlaytime Rewards");
    }
    
    public int getGUISize() {
        // Chest inventories hold rows of 9 slots with at most 6 rows, so 45 is kept while 50 or 63
        // is replaced with 54.
        int size = config.getInt("gui.size", 54);
        if (size % 9 != 0 || size < 9 || size > 54) {
            return 54; // Default fallback
        }
        return size;
    }
    
    public String getFillItemMaterial() {
        // Returned as the raw string from the file and not checked against any material list here.
        return config.getString("gui.fill_item.material", "GRAY_STAINED_GLASS_PANE");
    }
    
    public String getFillItemName() {
        // Defaults to a single space rather than an empty string.
        return config.getString("gui.fill_item.name", " ");
    }
    
    // Tracking settings
    public int getSaveInterval() {
        // Minutes between auto-saves, never below 1: a configured 0 or -3 becomes 1.
        return Math.max(1, config.getInt("tracking.save_interval", 5));
    }
    
    public int getIncrementInterval() {
        // Seconds, never below 30: a configured 10 becomes 30, while 90 stays 90.
        return Math.max(30, config.getInt("tracking.increment_interval", 60));
    }
    
    // Debug settings
    public boolean isDebugEnabled() {
        // Gates the extra info logs in the join listener, DataManager and LanguageManager.
        return config.getBoolean("debug.enabled", false);
    }
    
    public boolean shouldLogPlaytimeUpdates() {
        // Separate from debug.enabled; it gates only the per-update playtime log in
        // DataManager.addPlaytime.
        return config.getBoolean("debug.log_playtime_updates", false);
    }
    
    // Permission settings
    public boolean arePermissionsEnabled() {
        return config.getBoolean("permissions.enabled", true);
    }
    
    // Sound settings
    public boolean areSoundsEnabled() {
        return config.getBoolean("sounds.enabled", true);
    }
    
    public String getClaimSuccessSound() {
        return config.getString("sounds.claim_success", "ENTITY_PLAYER_LEVELUP");
    }
    
    public float getSoundVolume() {
        // Stored as a double in YAML and narrowed to float, and the value is not range-checked
        // here.
        return (float) config.getDouble("sounds.volume", 0.7);
    }
    
    public float getSoundPitch() {
        return (float) config.getDouble("sounds.pitch", 1.0);
    }
    
    // Announcement settings
    public boolean areAnnouncementsEnabled() {
        return config.getBoolean("announcements.enabled", true);
    }
    
    public boolean shouldBroadcastAnnouncements() {
        return config.getBoolean("announcements.broadcast", true);
    }
    
    public String getAnnouncementMessage() {
        // The %player% and %reward% placeholders are returned unreplaced.
        return config.getString("announcements.message", 
            "&6&l[TalvoMex] &a%player% &7has claimed the &b%reward% &7reward!");
    }
    
    /**
     * Get the raw configuration object
     */
    public FileConfiguration getConfig() {
        // Exposes the cached object directly, so changes made to it are seen by all getters until
        // the next load.
        return config;
    }
    
    /**
     * Save the configuration
     */
    public void saveConfig() {
        // Delegates to the plugin, which writes its config object to config.yml.
        plugin.saveConfig();
    }
}
