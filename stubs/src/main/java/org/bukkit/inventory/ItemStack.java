/*
 * Stand-in for the Bukkit API's ItemStack, not the real one: an item of one material with its
 * display name and lore.
 */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta = new ItemMeta();

    /**
     * An item of that material.
     */
    public ItemStack(Material type) {
        this.type = type;
    }

    /**
     * A copy of the item's name and lore.
     */
    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    /**
     * Gives the item that name and lore.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        this.meta = itemMeta.clone();
        return true;
    }

    /**
     * Material, name and lore lines.
     */
    @Override
    public String toString() {
        return type + " \"" + meta.getDisplayName() + "\"" + (meta.getLore().isEmpty() ? "" : " | " + String.join(" | ", meta.getLore()));
    }
}
