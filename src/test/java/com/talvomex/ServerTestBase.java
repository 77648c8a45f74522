/*
 * Runs the stand-in server in a temporary folder with TalvoMex loaded from the test classpath, the
 * way the server loads plugins/TalvoMex.jar, and collects what players and the console see.
 */
package com.talvomex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.io.TempDir;

abstract class ServerTestBase {

    @TempDir
    File folder;
    final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /**
     * Starts a server over the folder and enables the plugin.
     */
    void start() throws Exception {
        server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8),
            new PrintStream(log, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
    }

    /**
     * Runs the typed lines and returns what they printed.
     */
    String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Stops the server.
     */
    void stop() {
        server.stop();
    }

    /**
     * Writes the plugin's config.yml as it is (or as bundled) with the path and value pairs set.
     */
    void configure(Object... pathsAndValues) throws IOException {
        File file = new File(folder, "plugins/TalvoMex/config.yml");
        YamlConfiguration config = file.exists() ? YamlConfiguration.loadConfiguration(file)
            : YamlConfiguration.loadConfiguration(new InputStreamReader(
                getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
        for (int i = 0; i < pathsAndValues.length; i += 2) {
            config.set((String) pathsAndValues[i], pathsAndValues[i + 1]);
        }
        file.getParentFile().mkdirs();
        config.save(file);
    }

    /**
     * The named player's entry in data.yml.
     */
    ConfigurationSection data(String name) {
        return YamlConfiguration.loadConfiguration(new File(folder, "plugins/TalvoMex/data.yml"))
            .getConfigurationSection("players." + new Player(name).getUniqueId());
    }

    /**
     * The named player's playtime as the plugin holds it.
     */
    int playtime(String name) {
        return TalvoMex.getInstance().getDataManager().getPlayerPlaytime(new Player(name).getUniqueId());
    }
}
