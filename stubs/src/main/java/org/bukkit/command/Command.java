/*
 * Stand-in for the Bukkit API's Command, not the real one: a named command.
 */
package org.bukkit.command;

public class Command {

    private final String name;

    /**
     * A command of that name.
     */
    protected Command(String name) {
        this.name = name;
    }

    /**
     * The command's name.
     */
    public String getName() {
        return name;
    }
}
