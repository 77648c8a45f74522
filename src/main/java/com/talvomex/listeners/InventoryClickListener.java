/*
 * Handles clicks in the rewards GUI: every click there is cancelled so no item moves in or out,
 * and a click on a reward's slot is handed to RewardsGUI as a claim for the clicking player. Clicks
 * in any other inventory are left alone.
 */
package com.talvomex.listeners;

import com.talvomex.TalvoMex;
import com.talvomex.gui.RewardsGUI;
import com.talvomex.managers.RewardManager;
import com.talvomex.models.RewardMilestone;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Listener for clicks in the rewards GUI
 */
public class InventoryClickListener implements Listener {
    
    private final TalvoMex plugin;
    private final RewardManager rewardManager;
    
    public InventoryClickListener(TalvoMex plugin) {
        this.plugin = plugin;
        // RewardManager is fetched once here, so the plugin must create it before this listener.
        this.rewardManager = plugin.getRewardManager();
    }
    
    /**
     * Cancel clicks in the rewards GUI and claim the clicked reward
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player) || !RewardsGUI.isRewardsGUI(event.getInventory())) {
            return;
        }
        
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        
        for (RewardMilestone reward : rewardManager.getAllRewards().values()) {
            if (reward.getSlot() == event.getRawSlot()) {
                new RewardsGUI(plugin, player).handleRewardClick(reward.getId());
                return;
            }
        }
    }
}
