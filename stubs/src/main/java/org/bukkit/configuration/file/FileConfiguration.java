/*
 * Stand-in for the Bukkit API's FileConfiguration, not the real one: a configuration read from a
 * file and saved back.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {

    /**
     * A configuration over the mapping.
     */
    protected FileConfiguration(Map<String, Object> map) {
        super(map);
    }

    /**
     * Writes the configuration to the file.
     */
    public abstract void save(File file) throws IOException;
}
