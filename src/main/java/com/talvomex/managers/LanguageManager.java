/*
 * Holds one parsed YAML file per language code in the fixed supportedLanguages list, extracting
 * bundled copies into the languages folder on first run. Messages are resolved per sender: a
 * player's stored language from DataManager is used when per-player languages are on and that
 * language loaded, otherwise the configured default, then en_US, then the given default or the key
 * itself. Found messages have & colour codes translated. formatTime builds day, hour and minute
 * text from the same lookup, choosing singular or plural unit keys.
 */
package com.talvomex.managers;

import com.talvomex.TalvoMex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Manages multiple language files with full localization support
 */
public class LanguageManager {
    
    private final TalvoMex plugin;
    /**
     * Holds only the languages that loaded, and it backs isLanguageSupported and
     * setPlayerLanguage.
     */
    private final Map<String, FileConfiguration> languageFiles;
    /**
     * A language file whose name is not in this list is never loaded, even if it sits in the
     * folder.
     */
    private final String[] supportedLanguages = {"en_US", "hr_HR", "de_DE", "es_ES", "pt_PT", "zh_CN"};
    
    public LanguageManager(TalvoMex plugin) {
        this.plugin = plugin;
        this.languageFiles = new HashMap<>();
        loadLanguages();
    }
    
    /**
     * Load all language files
     */
    public void loadLanguages() {
        // Clearing first means a reload drops any language whose load now fails.
        languageFiles.clear();
        
        // Create languages directory if it doesn't exist
        File languagesDir = new File(plugin.getDataFolder(), "languages");
        if (!languagesDir.exists()) {
            // Needed before extraction, since Files.copy does not create missing parent
            // directories.
            languagesDir.mkdirs();
        }
        
        // Load each supported language
        for (String language : supportedLanguages) {
            loadLanguageFile(language);
        }
        
        plugin.getLogger().info("Loaded " + languageFiles.size() + " language files");
    }
    
    /**
     * Load a specific language file
     */
    private void loadLanguageFile(String language) {
        File languageFile = new File(plugin.getDataFolder(), "languages/" + language + ".yml");
        
        // Copy default file if it doesn't exist
        if (!languageFile.exists()) {
            try (InputStream resource = plugin.getResource("languages/" + language + ".yml")) {
                // Existing files are never overwritten, so edits survive restarts; when the jar
                // has no bundled file, nothing is copied.
                if (resource != null) {
                    Files.copy(resource, languageFile.toPath());
                }
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to extract language file: " + language + ".yml");
                e.printStackTrace();
                // A failed extraction skips this language entirely.
                return;
            }
        }
        
        // Load the configuration
        try {
            FileConfiguration langConfig = YamlConfiguration.loadConfiguration(languageFile);
            // Stored whenever loading returns normally, even if the file was never extracted.
            languageFiles.put(language, langConfig);
            
            // This debug check needs ConfigManager to be created before this manager.
            if (plugin.getConfigManager().isDebugEnabled()) {
                plugin.getLogger().info("Loaded language file: " + language + ".yml");
            }
        } catch (Exception e) {
            plugin.getLogger().severe("Failed to load language file: " + language + ".yml");
            e.printStackTrace();
        }
    }
    
    /**
     * Reload all language files
     */
    public void reloadLanguages() {
        loadLanguages();
    }
    
    /**
     * Get a message from the appropriate language file
     */
    public String getMessage(CommandSender sender, String key) {
        // A null default makes a missing key come back as the key text itself.
        return getMessage(sender, key, null);
    }
    
    /**
     * Get a message from the appropriate language file with a default message
     */
    public String getMessage(CommandSender sender, String key, String defaultMessage) {
        String language = getPlayerLanguage(sender);
        return getMessage(language, key, defaultMessage);
    }
    
    /**
     * Get a message from a specific language
     */
    public String getMessage(String language, String key, String defaultMessage) {
        // Lookup order is the requested code, then the configured default, then en_US: a stored
        // fr_FR that never loaded falls through to the default, and if that is missing too, to
        // en_US.
        FileConfiguration langConfig = languageFiles.get(language);
        
        // Fallback to default language if requested language doesn't exist
        if (langConfig == null) {
            language = getDefaultLanguage();
            langConfig = languageFiles.get(language);
        }
        
        // Final fallback to English US
        if (langConfig == null) {
            langConfig = languageFiles.get("en_US");
        }
        
        if (langConfig == null) {
            // With no language loaded at all, the text is returned without colour translation.
            return defaultMessage != null ? defaultMessage : key;
        }
        
        // When the key is absent, the default or the key itself still goes through colour
        // translation.
        String message = langConfig.getString(key, defaultMessage != null ? defaultMessage : key);
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    /**
     * Get the player's preferred language
     */
    private String getPlayerLanguage(CommandSender sender) {
        // Console and other non-player senders always get the default language.
        if (sender instanceof Player && plugin.getConfigManager().isPerPlayerLanguageEnabled()) {
            Player player = (Player) sender;
            String playerLang = plugin.getDataManager().getPlayerLanguage(player.getUniqueId());
            // A stored code is used only while it is loaded; otherwise the default is used and the
            // stored value stays unchanged.
            if (playerLang != null && languageFiles.containsKey(playerLang)) {
                return playerLang;
            }
        }
        
        return getDefaultLanguage();
    }
    
    /**
     * Get the default language
     */
    public String getDefaultLanguage() {
        return plugin.getConfigManager().getDefaultLanguage();
    }
    
    /**
     * Set a player's preferred language
     */
    public void setPlayerLanguage(Player player, String language) {
        // Unloaded codes are ignored without notice, so callers that need feedback can check
        // isLanguageSupported first.
        if (languageFiles.containsKey(language)) {
            plugin.getDataManager().setPlayerLanguage(player.getUniqueId(), language);
        }
    }
    
    /**
     * Check if a language is supported
     */
    public boolean isLanguageSupported(String language) {
        // True only for languages that loaded, which can be fewer than getSupportedLanguages
        // lists.
        return languageFiles.containsKey(language);
    }
    
    /**
     * Get all supported languages
     */
    public String[] getSupportedLanguages() {
        // Returns a copy, so callers cannot alter the fixed list.
        return supportedLanguages.clone();
    }
    
    /**
     * Format time in appropriate language
     */
    public String formatTime(CommandSender sender, int minutes) {
        // Splits the total into days, hours and minutes: 1500 minutes gives hours 25, remaining
        // minutes 0, days 1 and remaining hours 1, so the result is 1, the singular day unit, 1
        // and the singular hour unit.
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        int days = hours / 24;
        int remainingHours = hours % 24;
        
        StringBuilder timeStr = new StringBuilder();
        
        if (days > 0) {
            // The singular key is chosen only for exactly 1, so 2 or more days use
            // time.days_plural.
            String dayUnit = days == 1 ? getMessage(sender, "time.days") : getMessage(sender, "time.days_plural");
            timeStr.append(days).append(" ").append(dayUnit);
            // The space is added only when another part follows, so the result never has a
            // trailing space.
            if (remainingHours > 0 || remainingMinutes > 0) timeStr.append(" ");
        }
        
        if (remainingHours > 0) {
            String hourUnit = remainingHours == 1 ? getMessage(sender, "time.hours") : getMessage(sender, "time.hours_plural");
            timeStr.append(remainingHours).append(" ").append(hourUnit);
            if (remainingMinutes > 0) timeStr.append(" ");
        }
        
        // The length check makes 0 minutes print as 0 with the plural minute unit instead of
        // returning an empty string.
        if (remainingMinutes > 0 || timeStr.length() == 0) {
            String minuteUnit = remainingMinutes == 1 ? getMessage(sender, "time.minutes") : getMessage(sender, "time.minutes_plural");
            timeStr.append(remainingMinutes).append(" ").append(minuteUnit);
        }
        
        return timeStr.toString();
    }
}
