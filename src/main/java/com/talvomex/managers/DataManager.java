/*
 * Keeps every player's name, playtime minutes, language, last-seen time and claimed reward ids in
 * an in-memory cache backed by data.yml under players.<uuid>. The constructor loads the whole file
 * into the cache and starts a repeating background timer. Mutating methods change cached
 * PlayerData objects in place and raise the dataModified flag. Saves copy each cached entry back
 * into the YAML object before writing the file. Lookups go through getPlayerData, which creates
 * entries on demand, and only saveAllDataSync writes on the calling thread for the whole cache.
 */
package com.talvomex.managers;

import com.talvomex.TalvoMex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Manages player data including playtime tracking and claimed rewards
 */
public class DataManager {
    
    private final TalvoMex plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;
    /**
     * A concurrent map, so the asynchronous save tasks can iterate it while other threads add
     * entries.
     */
    private final Map<UUID, PlayerData> playerDataCache;
    /**
     * Set by every mutator, cleared when a full save starts copying and set again if that save
     * fails; saveAllData does nothing while it is false.
     */
    private volatile boolean dataModified = false;
    
    public DataManager(TalvoMex plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
        this.playerDataCache = new ConcurrentHashMap<>();
        // Order matters: the cache is filled before the timer starts, and the timer reads the save
        // interval through the plugin's ConfigManager, which must already exist.
        loadData();
        
        // Start auto-save task
        startAutoSaveTask();
    }
    
    /**
     * Load player data from file
     */
    public void loadData() {
        // Create file if it doesn't exist
        if (!dataFile.exists()) {
            try {
                // The parent is the plugin data folder; mkdirs covers a fresh install where that
                // folder does not exist yet.
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create data.yml file!");
                e.printStackTrace();
                // Returning here skips loading, so the cache is left as it was.
                return;
            }
        }
        
        // Load the configuration
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
        
        // Clear cache and load all player data
        playerDataCache.clear();
        // Because the cache was just cleared, players missing from the file are gone after a
        // reload; only the direct child keys of players are read, and each is parsed as a UUID
        // string.
        if (dataConfig.contains("players")) {
            for (String uuidString : dataConfig.getConfigurationSection("players").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(uuidString);
                    PlayerData data = loadPlayerData(uuid);
                    if (data != null) {
                        playerDataCache.put(uuid, data);
                    }
                } catch (IllegalArgumentException e) {
                    // A malformed key is skipped with a warning instead of aborting, so the
                    // remaining entries still load.
                    plugin.getLogger().warning("Invalid UUID in data.yml: " + uuidString);
                }
            }
        }
        
        plugin.getLogger().info("Loaded data for " + playerDataCache.size() + " players");
    }
    
    /**
     * Load data for a specific player
     */
    private PlayerData loadPlayerData(UUID uuid) {
        String path = "players." + uuid.toString();
        
        // Returning null for a player with no section lets getPlayerData fall back to a fresh
        // PlayerData.
        if (!dataConfig.contains(path)) {
            return null;
        }
        
        String name = dataConfig.getString(path + ".name", "Unknown");
        int playtimeMinutes = dataConfig.getInt(path + ".playtime_minutes", 0);
        // There is no default, so a missing language stays null, which LanguageManager treats as
        // use the default language.
        String language = dataConfig.getString(path + ".language");
        // A missing timestamp becomes the load time, not zero.
        long lastSeen = dataConfig.getLong(path + ".last_seen", System.currentTimeMillis());
        
        List<String> claimedRewards = dataConfig.getStringList(path + ".claimed_rewards");
        // Converting to a set drops duplicate ids: a stored list [a, b, a] loads as {a, b}. It is a
        // concurrent set, so an async save can copy it while a claim adds to it.
        Set<String> claimedRewardsSet = ConcurrentHashMap.newKeySet();
        claimedRewardsSet.addAll(claimedRewards);
        
        return new PlayerData(name, playtimeMinutes, language, lastSeen, claimedRewardsSet);
    }
    
    /**
     * Save all player data to file (async)
     */
    public void saveAllData() {
        // The early exit keeps the periodic timer from rewriting an unchanged file.
        if (!dataModified) {
            return;
        }
        
        // Copying and file writing both run off the main thread, so the method returns before the
        // file is written.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // Locked like the other saves, so only one thread at a time fills and writes dataConfig.
            synchronized (this) {
                try {
                    // The flag is cleared before copying, so a change made during the copy raises
                    // it again and the next timer run saves it.
                    dataModified = false;
                    // Update all player data in config
                    for (Map.Entry<UUID, PlayerData> entry : playerDataCache.entrySet()) {
                        savePlayerDataToConfig(entry.getKey(), entry.getValue());
                    }
                    
                    // Save to file
                    dataConfig.save(dataFile);
                    
                    if (plugin.getConfigManager().isDebugEnabled()) {
                        plugin.getLogger().info("Saved data for " + playerDataCache.size() + " players");
                    }
                } catch (IOException e) {
                    plugin.getLogger().severe("Failed to save data.yml!");
                    e.printStackTrace();
                    // After an IOException the next timer run tries again.
                    dataModified = true;
                }
            }
        });
    }
    
    /**
     * Save data for a specific player (sync)
     */
    public synchronized void savePlayerData(UUID uuid) {
        // Does nothing for a player who is not cached; unlike getPlayerData, it never creates an
        // entry.
        PlayerData data = playerDataCache.get(uuid);
        if (data == null) {
            return;
        }
        
        // Save immediately for single player
        try {
            savePlayerDataToConfig(uuid, data);
            // Writes the whole YAML object, not just this player, on the calling thread, and
            // leaves dataModified unchanged so the next bulk save still covers everyone else.
            dataConfig.save(dataFile);
            
            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("Saved data for player: " + data.getName());
            }
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save data for player " + data.getName() + "!");
            e.printStackTrace();
        }
    }
    
    /**
     * Save all data synchronously (for plugin disable)
     */
    public synchronized void saveAllDataSync() {
        // Same steps as saveAllData but on the calling thread and without the dataModified check,
        // so it always writes.
        try {
            // Update all player data in config
            for (Map.Entry<UUID, PlayerData> entry : playerDataCache.entrySet()) {
                savePlayerDataToConfig(entry.getKey(), entry.getValue());
            }
            
            // Save to file
            dataConfig.save(dataFile);
            dataModified = false;
            plugin.getLogger().info("Synchronously saved data for " + playerDataCache.size() + " players");
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save data.yml during shutdown!");
            e.printStackTrace();
        }
    }
    
    /**
     * Save player data to config object
     */
    private void savePlayerDataToConfig(UUID uuid, PlayerData data) {
        String path = "players." + uuid.toString();
        
        dataConfig.set(path + ".name", data.getName());
        dataConfig.set(path + ".playtime_minutes", data.getPlaytimeMinutes());
        dataConfig.set(path + ".language", data.getLanguage());
        dataConfig.set(path + ".last_seen", data.getLastSeen());
        // The set is copied into a list for YAML, and the stored order follows HashSet iteration,
        // not claim order.
        dataConfig.set(path + ".claimed_rewards", new ArrayList<>(data.getClaimedRewards()));
    }
    
    /**
     * Start the auto-save task
     */
    private void startAutoSaveTask() {
        // Read once here; a later change to save_interval does not reschedule the timer.
        int saveInterval = plugin.getConfigManager().getSaveInterval();
        
        // Minutes become ticks at 20 per second, so the default 5 gives 5 * 20 * 60 = 6000 ticks
        // for both the first delay and the period; each run only calls saveAllData, which
        // schedules its own async task.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, () -> {
            saveAllData();
        }, saveInterval * 20L * 60L, saveInterval * 20L * 60L); // Convert minutes to ticks
    }
    
    /**
     * Reload data from file
     */
    public void reloadData() {
        // Writes every cached change before rereading the file and rebuilding the cache.
        saveAllDataSync();
        loadData();
    }
    
    // Player data management methods
    
    /**
     * Get player data (creates new if doesn't exist)
     */
    public PlayerData getPlayerData(UUID uuid) {
        // computeIfAbsent makes lookup-or-create atomic per UUID: a cache miss tries the file
        // section first, otherwise it stores a new PlayerData named Unknown with zero playtime;
        // creating the entry alone does not set dataModified.
        return playerDataCache.computeIfAbsent(uuid, k -> {
            PlayerData data = loadPlayerData(k);
            return data != null ? data : new PlayerData();
        });
    }
    
    /**
     * Update player info (name, last seen)
     */
    public void updatePlayerInfo(Player player) {
        // Runs on every join, and marking data as modified makes the next timer run write the new
        // name and time.
        PlayerData data = getPlayerData(player.getUniqueId());
        data.setName(player.getName());
        data.setLastSeen(System.currentTimeMillis());
        dataModified = true;
    }
    
    /**
     * Get player playtime in minutes
     */
    public int getPlayerPlaytime(UUID uuid) {
        return getPlayerData(uuid).getPlaytimeMinutes();
    }
    
    /**
     * Add playtime to player
     */
    public void addPlaytime(UUID uuid, int minutes) {
        PlayerData data = getPlayerData(uuid);
        data.addPlaytime(minutes);
        dataModified = true;
        
        // Gated by its own debug.log_playtime_updates setting, independent of debug.enabled.
        if (plugin.getConfigManager().shouldLogPlaytimeUpdates()) {
            plugin.getLogger().info("Added " + minutes + " minutes playtime to " + data.getName() + 
                                  " (Total: " + data.getPlaytimeMinutes() + " minutes)");
        }
    }
    
    /**
     * Check if player has claimed a reward
     */
    public boolean hasClaimedReward(UUID uuid, String rewardId) {
        // Checks the live cached set, so a claim is visible immediately, before any save.
        return getPlayerData(uuid).getClaimedRewards().contains(rewardId);
    }
    
    /**
     * Mark reward as claimed
     */
    public void claimReward(UUID uuid, String rewardId) {
        PlayerData data = getPlayerData(uuid);
        // Adds to the cached player's own set; an id that is already present leaves the set
        // unchanged but still marks data as modified.
        data.getClaimedRewards().add(rewardId);
        dataModified = true;
    }
    
    /**
     * Get player's preferred language
     */
    public String getPlayerLanguage(UUID uuid) {
        return getPlayerData(uuid).getLanguage();
    }
    
    /**
     * Set player's preferred language
     */
    public void setPlayerLanguage(UUID uuid, String language) {
        PlayerData data = getPlayerData(uuid);
        data.setLanguage(language);
        dataModified = true;
    }
    
    /**
     * Get all claimed rewards for a player
     */
    public Set<String> getClaimedRewards(UUID uuid) {
        // Returns a copy, so callers cannot change claims through it; claimReward is the path for
        // adding one.
        return new HashSet<>(getPlayerData(uuid).getClaimedRewards());
    }
    
    /**
     * Player data class
     */
    public static class PlayerData {
        private String name;
        private int playtimeMinutes;
        private String language;
        private long lastSeen;
        /**
         * The reference is final but the set is mutable: getClaimedRewards hands out this same
         * set, and claimReward adds to it directly.
         */
        private final Set<String> claimedRewards;
        
        /**
         * Defaults for a player with no saved section; a null language means no personal choice
         * has been made.
         */
        public PlayerData() {
            this.name = "Unknown";
            this.playtimeMinutes = 0;
            this.language = null;
            this.lastSeen = System.currentTimeMillis();
            this.claimedRewards = ConcurrentHashMap.newKeySet();
        }
        
        public PlayerData(String name, int playtimeMinutes, String language, long lastSeen, Set<String> claimedRewards) {
            this.name = name;
            this.playtimeMinutes = playtimeMinutes;
            this.language = language;
            this.lastSeen = lastSeen;
            // A null set is replaced with an empty one, so getClaimedRewards never returns null.
            this.claimedRewards = claimedRewards != null ? claimedRewards : ConcurrentHashMap.newKeySet();
        }
        
        // Getters and setters
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        
        public int getPlaytimeMinutes() { return playtimeMinutes; }
        /**
         * Adds to the running total rather than replacing it.
         */
        public void addPlaytime(int minutes) { this.playtimeMinutes += minutes; }
        
        public String getLanguage() { return language; }
        public void setLanguage(String language) { this.language = language; }
        
        public long getLastSeen() { return lastSeen; }
        public void setLastSeen(long lastSeen) { this.lastSeen = lastSeen; }
        
        public Set<String> getClaimedRewards() { return claimedRewards; }
    }
}
