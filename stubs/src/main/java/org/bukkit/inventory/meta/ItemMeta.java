/*
 * Stand-in for the Bukkit API's ItemMeta, not the real one: an item's display name and lore.
 */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta {

    private String displayName = "";
    private List<String> lore = new ArrayList<>();

    /**
     * The display name.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the display name.
     */
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * The lore lines.
     */
    public List<String> getLore() {
        return lore;
    }

    /**
     * Sets the lore lines.
     */
    public void setLore(List<String> lore) {
        this.lore = new ArrayList<>(lore);
    }

    /**
     * A copy of this name and lore.
     */
    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.lore = new ArrayList<>(lore);
        return copy;
    }
}
