/*
 * Builds and drives a per-player chest menu of playtime rewards. openGUI fills every slot with a
 * configured background item, then lays each reward over its configured slot, choosing icon and
 * lore from the player's minutes and claim record. handleRewardClick re-reads that data and
 * refuses claimed, still-locked or unpermitted rewards. Otherwise claimReward records the claim,
 * plays a sound, schedules the reward's console commands, sends messages and an announcement, and
 * reopens the menu. isRewardsGUI recognizes the menu by its missing holder and configured size.
 */
package com.talvomex.gui;

import com.talvomex.TalvoMex;
import com.talvomex.managers.DataManager;
import com.talvomex.managers.LanguageManager;
import com.talvomex.managers.RewardManager;
import com.talvomex.models.RewardMilestone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Each instance serves one player, whose UUID is cached at construction along with the three
 * managers.
 */
public class RewardsGUI {
    
    private final TalvoMex plugin;
    private final Player player;
    private final UUID playerUUID;
    private final LanguageManager languageManager;
    private final RewardManager rewardManager;
    private final DataManager dataManager;
    
    public RewardsGUI(TalvoMex plugin, Player player) {
        this.plugin = plugin;
        this.player = player;
        this.playerUUID = player.getUniqueId();
        this.languageManager = plugin.getLanguageManager();
        this.rewardManager = plugin.getRewardManager();
        this.dataManager = plugin.getDataManager();
    }
    
    public void openGUI() {
        // Bukkit accepts chest sizes only in multiples of 9 up to 54, so the configured size must
        // be one of those for createInventory to succeed.
        int guiSize = plugin.getConfigManager().getGUISize();
        String title = ChatColor.translateAlternateColorCodes('&', 
            plugin.getConfigManager().getGUITitle());
        
        // The null holder is what isRewardsGUI relies on; the background is laid first so reward
        // items placed afterwards overwrite those slots.
        Inventory gui = Bukkit.createInventory(null, guiSize, title);
        
        // Fill background
        fillBackground(gui);
        
        // Add reward items
        addRewardItems(gui);
        
        // Open GUI for player
        player.openInventory(gui);
    }
    
    private void fillBackground(Inventory gui) {
        String fillMaterial = plugin.getConfigManager().getFillItemMaterial();
        String fillName = plugin.getConfigManager().getFillItemName();
        
        Material material;
        try {
            // The configured name is upper-cased before lookup, so "gray_stained_glass_pane"
            // works; an unknown name falls back to the gray pane and logs a warning instead of
            // stopping the menu from opening.
            material = Material.valueOf(fillMaterial.toUpperCase());
        } catch (IllegalArgumentException e) {
            material = Material.GRAY_STAINED_GLASS_PANE;
            plugin.getLogger().warning("Invalid fill material: " + fillMaterial);
        }
        
        ItemStack fillItem = new ItemStack(material);
        ItemMeta meta = fillItem.getItemMeta();
        // getItemMeta returns null for materials such as AIR that carry no meta, and in that case
        // the filler stays unnamed.
        if (meta != null) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', fillName));
            fillItem.setItemMeta(meta);
        }
        
        // Fill all slots with background item
        for (int i = 0; i < gui.getSize(); i++) {
            gui.setItem(i, fillItem);
        }
    }
    
    private void addRewardItems(Inventory gui) {
        // Playtime is read once and shared by every reward item, so all icons in one opening agree
        // on the same minute count.
        int playerPlaytime = dataManager.getPlayerPlaytime(playerUUID);
        Map<String, RewardMilestone> rewards = rewardManager.getAllRewards();
        
        for (RewardMilestone reward : rewards.values()) {
            ItemStack rewardItem = createRewardItem(reward, playerPlaytime);
            
            // Place item in configured slot
            if (reward.getSlot() >= 0 && reward.getSlot() < gui.getSize()) {
                gui.setItem(reward.getSlot(), rewardItem);
            } else {
                plugin.getLogger().warning("Reward " + reward.getId() + " has invalid slot: " + reward.getSlot());
            }
        }
    }
    
    private ItemStack createRewardItem(RewardMilestone reward, int playerPlaytime) {
        boolean isClaimed = dataManager.hasClaimedReward(playerUUID, reward.getId());
        // A reward unlocks at exactly its threshold: 120 played minutes against a 120-minute
        // reward counts as unlocked.
        boolean isUnlocked = playerPlaytime >= reward.getTimeMinutes();
        
        // Choose appropriate icon
        RewardMilestone.ItemIcon icon;
        // The claimed icon is optional. A claimed reward without one, and every unclaimed reward
        // whether locked or not, shows the base icon, so lock state appears only through the lore.
        if (isClaimed && reward.getClaimedIcon() != null) {
            icon = reward.getClaimedIcon();
        } else {
            icon = reward.getIcon();
        }
        
        // Create base item
        ItemStack item = new ItemStack(icon.getMaterial());
        ItemMeta meta = item.getItemMeta();
        
        if (meta != null) {
            // Set display name
            String displayName = ChatColor.translateAlternateColorCodes('&', icon.getName());
            meta.setDisplayName(displayName);
            
            // Create lore
            List<String> lore = createRewardLore(reward, icon, playerPlaytime, isUnlocked, isClaimed);
            meta.setLore(lore);
            
            item.setItemMeta(meta);
        }
        
        return item;
    }
    
    private List<String> createRewardLore(RewardMilestone reward, RewardMilestone.ItemIcon icon, 
                                         int playerPlaytime, boolean isUnlocked, boolean isClaimed) {
        List<String> lore = new ArrayList<>();
        
        // Process each lore line
        for (String line : icon.getLore()) {
            String processedLine = processLoreLine(line, reward, playerPlaytime, isUnlocked, isClaimed);
            lore.add(ChatColor.translateAlternateColorCodes('&', processedLine));
        }
        
        return lore;
    }
    
    private String processLoreLine(String line, RewardMilestone reward, int playerPlaytime, 
                                  boolean isUnlocked, boolean isClaimed) {
        String processedLine = line;
        
        // Replace status placeholder
        if (processedLine.contains("%status%")) {
            String status;
            // Claimed outranks available, so a claimed reward never shows as available even though
            // it is also unlocked.
            if (isClaimed) {
                status = languageManager.getMessage(player, "gui.status_claimed");
            } else if (isUnlocked) {
                status = languageManager.getMessage(player, "gui.status_available");
            } else {
                status = languageManager.getMessage(player, "gui.status_locked");
            }
            processedLine = processedLine.replace("%status%", status);
        }
        
        // Replace time placeholder with remaining time, which is 0 once unlocked
        if (processedLine.contains("%time%")) {
            // Clamped at zero: a 120-minute reward seen at 45 minutes shows 75 remaining, while at
            // 200 minutes it shows 0 rather than -80.
            int timeNeeded = Math.max(0, reward.getTimeMinutes() - playerPlaytime);
            String timeFormatted = languageManager.formatTime(player, timeNeeded);
            processedLine = processedLine.replace("%time%", timeFormatted);
        }
        
        // Replace player placeholder
        processedLine = processedLine.replace("%player%", player.getName());
        
        return processedLine;
    }
    
    /**
     * Claim and unlock state are recomputed from current data, not taken from what the menu
     * showed. An unknown reward id returns silently, and the permission check applies only when
     * permissions are enabled in config and the reward names a permission.
     */
    public void handleRewardClick(String rewardId) {
        RewardMilestone reward = rewardManager.getReward(rewardId);
        if (reward == null) {
            return;
        }
        
        int playerPlaytime = dataManager.getPlayerPlaytime(playerUUID);
        boolean isClaimed = dataManager.hasClaimedReward(playerUUID, rewardId);
        boolean isUnlocked = playerPlaytime >= reward.getTimeMinutes();
        
        // Check if already claimed
        if (isClaimed) {
            String message = languageManager.getMessage(player, "gui.reward_already_claimed");
            player.sendMessage(message);
            return;
        }
        
        // Check if unlocked
        if (!isUnlocked) {
            // No clamp is needed because this branch runs only when playtime is below the
            // threshold, so the difference is at least 1.
            int timeNeeded = reward.getTimeMinutes() - playerPlaytime;
            String timeFormatted = languageManager.formatTime(player, timeNeeded);
            String message = languageManager.getMessage(player, "gui.reward_not_unlocked")
                .replace("%time%", timeFormatted);
            player.sendMessage(message);
            return;
        }
        
        // Check permission if required
        if (plugin.getConfigManager().arePermissionsEnabled() && 
            reward.getPermission() != null && 
            !player.hasPermission(reward.getPermission())) {
            
            String message = languageManager.getMessage(player, "gui.reward_no_permission");
            player.sendMessage(message);
            return;
        }
        
        // All checks passed - claim the reward
        claimReward(reward);
    }
    
    /**
     * The claim is recorded first, ahead of sound, commands and messages; the final openGUI builds
     * a fresh inventory so the icons reflect the new claim.
     */
    private void claimReward(RewardMilestone reward) {
        // Mark as claimed
        dataManager.claimReward(playerUUID, reward.getId());
        
        // Play sound effect
        playClaimSound();
        
        // Execute reward commands
        executeRewardCommands(reward);
        
        // Send custom messages
        sendRewardMessages(reward);
        
        // Send claim announcement
        sendClaimAnnouncement(reward);
        
        // Send success message
        String successMessage = languageManager.getMessage(player, "gui.reward_claimed");
        player.sendMessage(successMessage);
        
        // Refresh GUI
        openGUI();
    }
    
    private void executeRewardCommands(RewardMilestone reward) {
        // Each command gets %player% filled and is scheduled separately with runTask, which runs
        // it on the main thread on a later tick. The commands therefore execute as the console
        // sender after this method and the menu refresh have finished.
        for (String command : reward.getCommands()) {
            // Replace %player% placeholder
            String processedCommand = command.replace("%player%", player.getName());
            
            // Execute command as console on next tick
            Bukkit.getScheduler().runTask(plugin, () -> {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), processedCommand);
            });
        }
    }
    
    private void sendRewardMessages(RewardMilestone reward) {
        // Custom messages go only to the claimer, with %player% filled and & color codes
        // translated.
        for (String message : reward.getMessages()) {
            String processedMessage = message.replace("%player%", player.getName());
            String coloredMessage = ChatColor.translateAlternateColorCodes('&', processedMessage);
            player.sendMessage(coloredMessage);
        }
    }
    
    private void playClaimSound() {
        if (!plugin.getConfigManager().areSoundsEnabled()) {
            return;
        }
        
        try {
            String soundName = plugin.getConfigManager().getClaimSuccessSound();
            // Unlike the fill material, the sound name is not upper-cased, so it must match the
            // enum constant exactly. Any invalid name logs a warning and plays the level-up sound
            // at volume 0.7 and pitch 1.0 instead.
            Sound sound = Sound.valueOf(soundName);
            float volume = plugin.getConfigManager().getSoundVolume();
            float pitch = plugin.getConfigManager().getSoundPitch();
            
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (IllegalArgumentException e) {
            // Invalid sound name, use default
            plugin.getLogger().warning("Invalid sound effect: " + plugin.getConfigManager().getClaimSuccessSound());
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.7f, 1.0f);
        }
    }
    
    private void sendClaimAnnouncement(RewardMilestone reward) {
        // When enabled, the reward name comes from the base icon, and its colors are stripped
        // after & codes are translated, so "&6Gold Crate" becomes "Gold Crate". The template's own
        // colors are applied afterwards.
        if (!plugin.getConfigManager().areAnnouncementsEnabled()) {
            return;
        }
        
        // Get reward name from the icon (stripping color codes for cleaner display)
        String rewardName = ChatColor.stripColor(
            ChatColor.translateAlternateColorCodes('&', reward.getIcon().getName())
        );
        
        // Replace placeholders in announcement message
        String announcement = plugin.getConfigManager().getAnnouncementMessage()
            .replace("%player%", player.getName())
            .replace("%reward%", rewardName);
        
        // Apply color codes
        String coloredAnnouncement = ChatColor.translateAlternateColorCodes('&', announcement);
        
        // Config picks the audience: every online player through a broadcast, or only the claimer.
        if (plugin.getConfigManager().shouldBroadcastAnnouncements()) {
            // Broadcast to all players
            Bukkit.broadcastMessage(coloredAnnouncement);
        } else {
            // Send only to the claiming player
            player.sendMessage(coloredAnnouncement);
        }
    }
    
    // Static method to check if inventory is our GUI
    public static boolean isRewardsGUI(Inventory inventory) {
        // Identification is by shape only: any inventory with no holder whose size equals the
        // configured GUI size passes, with no check of title or contents. Changing the configured
        // size after a menu is opened makes that menu stop matching.
        if (inventory == null || inventory.getHolder() != null) {
            return false;
        }
        
        int expectedSize = TalvoMex.getInstance().getConfigManager().getGUISize();
        
        // Simple check by size and empty holder (since we create with null holder)
        return inventory.getSize() == expectedSize && inventory.getHolder() == null;
    }
}
