/*
 * Reads reward milestones from the "rewards" section of the plugin configuration, rejects invalid
 * entries, and keeps the accepted ones in two collections: a map keyed by reward id and a list
 * ordered by required minutes. loadRewards runs from the constructor and on reload, and it clears
 * both collections first so they always hold the same milestones. Lookups by id and the
 * duplicate-slot checks read the map. The playtime queries walk the sorted list. The
 * whole-collection getters return new containers, so adding or removing entries in them leaves the
 * manager's state unchanged.
 */
package com.talvomex.managers;

import com.talvomex.TalvoMex;
import com.talvomex.models.RewardMilestone;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

public class RewardManager {

    private final TalvoMex plugin;
    /**
     * Keyed by the child key under "rewards", and holds exactly the milestones that are in
     * sortedRewards.
     */
    private final Map<String, RewardMilestone> rewards;
    /**
     * Sorted ascending by getTimeMinutes at the end of every load, and the playtime queries below
     * depend on that order.
     */
    private final List<RewardMilestone> sortedRewards;
    
    public RewardManager(TalvoMex plugin) {
        this.plugin = plugin;
        this.rewards = new HashMap<>();
        this.sortedRewards = new ArrayList<>();
        
        // Loading here reads the config through plugin.getConfigManager(), so the config manager
        // must already be set up when this object is built.
        loadRewards();
    }
    
    /**
     * Load all rewards from configuration
     */
    public void loadRewards() {
        // Clearing first means a reload drops rewards that were removed from the config. If the
        // section is missing, the manager ends up empty instead of keeping old rewards.
        rewards.clear();
        sortedRewards.clear();
        
        ConfigurationSection rewardsSection = 
            plugin.getConfigManager().getConfig().getConfigurationSection("rewards");
        
        if (rewardsSection == null) {
            plugin.getLogger().warning("No rewards configured in config.yml!");
            return;
        }
        
        int validRewards = 0;
        int invalidRewards = 0;
        
        // getKeys(false) returns only direct children, so each key is one reward id. A key whose
        // value is not a section, such as a plain number, is counted as invalid.
        for (String rewardId : rewardsSection.getKeys(false)) {
            ConfigurationSection rewardSection = rewardsSection.getConfigurationSection(rewardId);
            if (rewardSection == null) {
                plugin.getLogger().warning("Invalid reward configuration for: " + rewardId);
                invalidRewards++;
                continue;
            }
            
            // An exception from one reward is logged and counted, so the remaining rewards still
            // load.
            try {
                RewardMilestone milestone = loadRewardMilestone(rewardId, rewardSection);
                if (milestone != null) {
                    rewards.put(rewardId, milestone);
                    sortedRewards.add(milestone);
                    validRewards++;
                } else {
                    invalidRewards++;
                }
            } catch (Exception e) {
                plugin.getLogger().severe("Failed to load reward " + rewardId + ": " + e.getMessage());
                invalidRewards++;
            }
        }
        
        // Sort rewards by time requirement
        sortedRewards.sort(Comparator.comparingInt(RewardMilestone::getTimeMinutes));
        
        // For example, 5 accepted and 2 rejected rewards log "Loaded 5 valid rewards (2 invalid)".
        // The bracketed part is left out when nothing was rejected.
        plugin.getLogger().info("Loaded " + validRewards + " valid rewards" +
            (invalidRewards > 0 ? " (" + invalidRewards + " invalid)" : ""));
    }
    
    /**
     * Load a single reward milestone from configuration
     */
    private RewardMilestone loadRewardMilestone(String id, ConfigurationSection section) {
        // Validate required fields
        int timeMinutes = section.getInt("time_minutes", -1);
        // The -1 default makes a missing key fail the checks below in the same way as an explicit
        // bad value.
        int slot = section.getInt("slot", -1);
        
        // Zero is rejected too, so every loaded reward needs at least one minute of playtime.
        if (timeMinutes <= 0) {
            plugin.getLogger().warning("Invalid time_minutes for reward " + id + ": " + timeMinutes);
            return null;
        }
        
        if (slot < 0) {
            plugin.getLogger().warning("Invalid slot for reward " + id + ": " + slot);
            return null;
        }
        
        // Check if slot is within GUI bounds
        int guiSize = plugin.getConfigManager().getGUISize();
        // Valid slots run from 0 to guiSize - 1. With a GUI size of 54, slot 54 is rejected.
        if (slot >= guiSize) {
            plugin.getLogger().warning("Slot " + slot + " for reward " + id + 
                " is outside GUI size (" + guiSize + ")");
            return null;
        }
        
        // Load icon configuration
        ConfigurationSection iconSection = section.getConfigurationSection("icon");
        if (iconSection == null) {
            plugin.getLogger().warning("Missing icon configuration for reward: " + id);
            return null;
        }
        
        // loadItemIcon returns null when the material key is missing or does not name a Material
        // constant.
        RewardMilestone.ItemIcon icon = loadItemIcon(iconSection);
        if (icon == null) {
            plugin.getLogger().warning("Invalid icon configuration for reward: " + id);
            return null;
        }
        
        // Load claimed icon (optional)
        RewardMilestone.ItemIcon claimedIcon = null;
        ConfigurationSection claimedIconSection = section.getConfigurationSection("claimed_icon");
        if (claimedIconSection != null) {
            // A broken claimed_icon does not reject the reward. claimedIcon just stays null, the
            // same as when the section is absent.
            claimedIcon = loadItemIcon(claimedIconSection);
        }
        
        // Load commands and messages
        List<String> commands = section.getStringList("commands");
        // Missing commands or messages keys give empty lists rather than rejecting the reward.
        List<String> messages = section.getStringList("messages");
        // permission stays null when the key is absent, and RewardMilestone.hasPermission treats
        // null and blank values alike.
        String permission = section.getString("permission", null);
        
        return new RewardMilestone(id, timeMinutes, slot, icon, claimedIcon, commands, messages, permission);
    }
    
    /**
     * Load an item icon from configuration
     */
    private RewardMilestone.ItemIcon loadItemIcon(ConfigurationSection section) {
        // Only material is required; name and lore are optional.
        String materialName = section.getString("material");
        if (materialName == null) {
            return null;
        }
        
        Material material;
        try {
            // The name is upper-cased before lookup, so "diamond" resolves to DIAMOND. Any name
            // that is not a constant is logged and the icon becomes null.
            material = Material.valueOf(materialName.toUpperCase());
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid material: " + materialName);
            return null;
        }
        
        // A missing name becomes "", which ItemIcon.hasCustomName reports as no custom name.
        String name = section.getString("name", "");
        List<String> lore = section.getStringList("lore");
        
        return new RewardMilestone.ItemIcon(material, name, lore);
    }
    
    /**
     * Reload rewards from configuration
     */
    public void reloadRewards() {
        // Goes through the full loadRewards path, so both collections are cleared and rebuilt from
        // the current config.
        loadRewards();
    }
    
    /**
     * Get a reward milestone by ID
     */
    public RewardMilestone getReward(String id) {
        // Returns null for an unknown id, including ids that were rejected during loading.
        return rewards.get(id);
    }
    
    /**
     * Get all reward milestones
     */
    public Map<String, RewardMilestone> getAllRewards() {
        // The copy is shallow: the milestone objects themselves are shared with the manager.
        return new HashMap<>(rewards);
    }
    
    /**
     * Get all reward milestones sorted by time requirement
     */
    public List<RewardMilestone> getSortedRewards() {
        return new ArrayList<>(sortedRewards);
    }
    
    /**
     * Get rewards available for a specific playtime
     */
    public List<RewardMilestone> getAvailableRewards(int playerPlaytimeMinutes) {
        // The result keeps the ascending order of sortedRewards. With rewards at 30, 60 and 120
        // minutes and a playtime of 60, it holds the 30 and 60 rewards.
        List<RewardMilestone> available = new ArrayList<>();
        
        for (RewardMilestone reward : sortedRewards) {
            if (playerPlaytimeMinutes >= reward.getTimeMinutes()) {
                available.add(reward);
            }
        }
        
        return available;
    }
    
    /**
     * Get rewards locked for a specific playtime
     */
    public List<RewardMilestone> getLockedRewards(int playerPlaytimeMinutes) {
        // This uses the exact opposite test of getAvailableRewards, so for the same playtime every
        // reward lands in exactly one of the two lists. In the 30/60/120 example with playtime 60,
        // only the 120 reward is locked.
        List<RewardMilestone> locked = new ArrayList<>();
        
        for (RewardMilestone reward : sortedRewards) {
            if (playerPlaytimeMinutes < reward.getTimeMinutes()) {
                locked.add(reward);
            }
        }
        
        return locked;
    }
    
    /**
     * Get the next reward for a player
     */
    public RewardMilestone getNextReward(int playerPlaytimeMinutes) {
        // Because the list is ascending, the first reward above the playtime has the smallest
        // remaining requirement. With 30/60/120 and playtime 60, this returns the 120 reward. It
        // returns null when no rewards are loaded or when every requirement has been met.
        for (RewardMilestone reward : sortedRewards) {
            if (playerPlaytimeMinutes < reward.getTimeMinutes()) {
                return reward;
            }
        }
        return null; // All rewards completed
    }
    
    /**
     * Check if there are any slot conflicts in rewards
     */
    public boolean hasSlotConflicts() {
        // Stops at the first slot seen twice, without collecting which rewards collide.
        Set<Integer> usedSlots = new HashSet<>();
        for (RewardMilestone reward : rewards.values()) {
            if (usedSlots.contains(reward.getSlot())) {
                return true;
            }
            usedSlots.add(reward.getSlot());
        }
        return false;
    }
    
    /**
     * Get slot conflicts if any
     */
    public List<String> getSlotConflicts() {
        Map<Integer, List<String>> slotMap = new HashMap<>();
        List<String> conflicts = new ArrayList<>();
        
        for (RewardMilestone reward : rewards.values()) {
            // Groups reward ids by slot, so each list holds every reward placed in that slot.
            slotMap.computeIfAbsent(reward.getSlot(), k -> new ArrayList<>()).add(reward.getId());
        }
        
        for (Map.Entry<Integer, List<String>> entry : slotMap.entrySet()) {
            // Every id in a shared slot is reported, including the first one. For example, rewards
            // "a" and "b" both at slot 10 yield both ids. Their order follows HashMap iteration.
            if (entry.getValue().size() > 1) {
                conflicts.addAll(entry.getValue());
            }
        }
        
        return conflicts;
    }
    
    /**
     * Get total number of configured rewards
     */
    public int getRewardCount() {
        // Counts only rewards that passed validation, not every key under "rewards".
        return rewards.size();
    }
    
    /**
     * Check if a reward exists
     */
    public boolean rewardExists(String id) {
        return rewards.containsKey(id);
    }
}
