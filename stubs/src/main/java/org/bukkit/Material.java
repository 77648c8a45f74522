/*
 * Stand-in for the Bukkit API's Material, not the real one: the item types the plugin's code and
 * its bundled config.yml name.
 */
package org.bukkit;

public enum Material {
    GRAY_STAINED_GLASS_PANE,
    LIME_STAINED_GLASS_PANE,
    IRON_INGOT,
    GOLD_INGOT,
    DIAMOND
}
