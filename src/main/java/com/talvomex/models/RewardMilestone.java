/*
 * Holds one reward's settings in final fields: id, required playtime in minutes, GUI slot, normal
 * and claimed icons, command and message lists, and an optional permission. The nested ItemIcon
 * describes an item's material, display name and lore. Both constructors replace null lists and a
 * null icon name with empty values, so those getters never return null.
 */
package com.talvomex.models;

import java.util.List;

import org.bukkit.Material;

public class RewardMilestone {

    private final String id;
    private final int timeMinutes;
    private final int slot;
    private final ItemIcon icon;
    private final ItemIcon claimedIcon;
    /**
     * Stored as passed in, without copying. A null argument becomes an empty list.
     */
    private final List<String> commands;
    private final List<String> messages;
    private final String permission;
    
    public RewardMilestone(String id, int timeMinutes, int slot, ItemIcon icon, 
                          ItemIcon claimedIcon, List<String> commands, 
                          List<String> messages, String permission) {
        this.id = id;
        this.timeMinutes = timeMinutes;
        this.slot = slot;
        this.icon = icon;
        this.claimedIcon = claimedIcon;
        // List.of() is an unmodifiable empty list, so callers cannot add to the list a reward gets
        // when it is built without commands.
        this.commands = commands != null ? commands : List.of();
        this.messages = messages != null ? messages : List.of();
        this.permission = permission;
    }
    
    /**
     * Get the reward ID
     */
    public String getId() {
        return id;
    }
    
    /**
     * Get the required playtime in minutes
     */
    public int getTimeMinutes() {
        return timeMinutes;
    }
    
    /**
     * Get the GUI slot position
     */
    public int getSlot() {
        return slot;
    }
    
    /**
     * Get the icon for locked/available state
     */
    public ItemIcon getIcon() {
        return icon;
    }
    
    /**
     * Get the icon for claimed state (may be null)
     */
    public ItemIcon getClaimedIcon() {
        return claimedIcon;
    }
    
    /**
     * Get the reward commands
     */
    public List<String> getCommands() {
        return commands;
    }
    
    /**
     * Get the reward messages
     */
    public List<String> getMessages() {
        return messages;
    }
    
    /**
     * Get the required permission (optional)
     */
    public String getPermission() {
        return permission;
    }
    
    /**
     * Check if this reward requires a permission
     */
    public boolean hasPermission() {
        // A null, empty or whitespace-only permission such as "  " all count as no permission
        // required.
        return permission != null && !permission.trim().isEmpty();
    }
    
    /**
     * Get the time requirement in hours
     */
    public double getTimeHours() {
        // Floating-point division keeps fractions: 90 minutes gives 1.5 hours instead of
        // truncating to 1.
        return timeMinutes / 60.0;
    }
    
    /**
     * Get the time requirement in days
     */
    public double getTimeDays() {
        // Divides by 1440 minutes per day, so 720 minutes gives 0.5 days.
        return timeMinutes / 1440.0;
    }
    
    @Override
    public String toString() {
        // Prints only id, time and slot; icons, lists and permission are left out.
        return "RewardMilestone{" +
                "id='" + id + '\'' +
                ", timeMinutes=" + timeMinutes +
                ", slot=" + slot +
                '}';
    }
    
    /**
     * Represents an item icon configuration
     */
    public static class ItemIcon {
        /**
         * The constructor does not check material for null. RewardManager only passes a resolved
         * Material constant.
         */
        private final Material material;
        private final String name;
        private final List<String> lore;
        
        public ItemIcon(Material material, String name, List<String> lore) {
            this.material = material;
            // Defaulting to "" lets hasCustomName call trim without a null check.
            this.name = name != null ? name : "";
            this.lore = lore != null ? lore : List.of();
        }
        
        public Material getMaterial() {
            return material;
        }
        
        public String getName() {
            return name;
        }
        
        public List<String> getLore() {
            return lore;
        }
        
        public boolean hasCustomName() {
            // A name made only of spaces counts as no custom name.
            return !name.trim().isEmpty();
        }
        
        public boolean hasLore() {
            return !lore.isEmpty();
        }
        
        @Override
        public String toString() {
            return "ItemIcon{" +
                    "material=" + material +
                    ", name='" + name + '\'' +
                    ", lore=" + lore.size() + " lines" +
                    '}';
        }
    }
}
