/*
 * Stand-in for the Bukkit API's Sound, not the real one: the sounds the plugin's code and its
 * bundled config.yml name.
 */
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
