/*
 * Stand-in for the Bukkit API's Command, not the real one: the command handed to an executor; the
 * plugin reads nothing from it.
 */
package org.bukkit.command;

public class Command {
}
