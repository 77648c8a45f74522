/*
 * Stand-in for a Minecraft server, not the real one and not part of the plugin. Run with java -jar
 * inside a server folder: it loads each plugins/*.jar as its plugin.yml describes, enables it, then
 * reads typed lines from standard input until "stop" or the end of input, running one tick after
 * each line. It prints what players would see on its output and plugin log lines on its log.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PrintStream out;
    private final PrintStream log;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Set<String> ops = new HashSet<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<Player, Inventory> openInventories = new HashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[to CONSOLE] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /**
     * Makes a server over the given folder, printing to out and logging to log.
     */
    public Server(File folder, PrintStream out, PrintStream log) {
        this.folder = folder;
        this.out = out;
        this.log = log;
        Bukkit.setServer(this);
    }

    /**
     * Runs the server in the current folder on standard input.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out, System.err);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && server.handle(line)) {
            // each line has been handled
        }
        server.stop();
    }

    /**
     * Loads the plugin whose plugin.yml the class loader holds, and enables it.
     */
    @SuppressWarnings("unchecked")
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
            .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), log);
        for (Object command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            commands.put(command.toString(), new PluginCommand());
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
            .forEach((permission, spec) -> {
                if (Boolean.TRUE.equals(spec.get("default"))) {
                    defaultPermissions.add(permission);
                }
            });
        plugins.add(plugin);
        log.println("[INFO] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    /**
     * Handles one typed line and lets a tick pass; false once the line is "stop".
     */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "stop":
                    return false;
                case "tick":
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        scheduler.tick();
                    }
                    return true;
                case "join":
                    Player player = new Player(words[1]);
                    players.put(words[1].toLowerCase(), player);
                    print(words[1] + " joined the game");
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                    break;
                case "op":
                    ops.add(words[1]);
                    break;
                case "as":
                    dispatchCommand(online(words[1]), words[2]);
                    break;
                case "click":
                    Player clicker = online(words[1]);
                    InventoryClickEvent event = new InventoryClickEvent(clicker, openInventories.get(clicker),
                        Integer.parseInt(words[2]));
                    pluginManager.callEvent(event);
                    if (event.isCancelled()) {
                        print("[" + clicker.getName() + " clicks " + words[2] + "] cancelled");
                    }
                    break;
                default:
                    dispatchCommand(console, line.trim());
            }
        } catch (RuntimeException e) {
            e.printStackTrace(log);
        }
        scheduler.tick();
        return true;
    }

    /**
     * Disables every plugin.
     */
    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        log.println("[INFO] Server stopped");
    }

    /**
     * The online player of that name, or an error naming it.
     */
    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /**
     * Prints what a player or the console sees, colours left out.
     */
    public void print(String text) {
        out.println(ChatColor.stripColor(text));
    }

    /**
     * Whether the named player holds the permission: ops hold all, others the default ones.
     */
    public boolean hasPermission(String playerName, String permission) {
        return ops.contains(playerName) || defaultPermissions.contains(permission);
    }

    /**
     * Shows the inventory to the player and keeps it as the one they click in.
     */
    public void openInventory(Player player, Inventory inventory) {
        openInventories.put(player, inventory);
        print("[" + player.getName() + " sees] " + inventory);
    }

    /**
     * Runs a command line for the sender through the plugin command that handles it.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            print("[" + sender.getName() + " runs] " + commandLine + " (no plugin handles it)");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Sends the message to everyone online.
     */
    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return players.size();
    }

    /**
     * The online player of that name, case ignored, or null.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    /**
     * The players online.
     */
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /**
     * The command a plugin.yml declared under that name, or null.
     */
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * The console, which holds every permission.
     */
    public CommandSender getConsoleSender() {
        return console;
    }

    /**
     * The scheduler the ticks drive.
     */
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * The event listeners' registry.
     */
    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
