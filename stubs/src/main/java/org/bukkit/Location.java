/*
 * Stand-in for the Bukkit API's Location, not the real one: the stand-in server keeps no world, so
 * a location holds nothing.
 */
package org.bukkit;

public class Location {
}
