/*
 * Messages in the configured language and in each player's own, with their fallbacks, and times
 * with singular and plural units.
 */
package com.talvomex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvomex.managers.LanguageManager;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * Checks player-facing text in other languages. With language.default set, command replies, the
 * GUI status lines and click refusals come in German, while reward names and lore keep the
 * config's English. A stored or runtime player language applies only when it is a bundled language
 * and per-player languages are on, and after a reload turning them off everyone gets the default.
 * formatTime drops zero units and picks singular or plural.
 */
class LanguageTest extends ServerTestBase {

    @Test
    void everyMessageComesInTheDefaultLanguage() throws Exception {
        // Set before start so the plugin reads it on enable.
        configure("language.default", "de_DE");
        start();
        run("join Alice");
        assertEquals("[to Alice] Deine Spielzeit: 0 Stunden 0 Minuten\n", run("as Alice talvomex time"));
        String shown = run("talvomex add 61 Alice", "as Alice talvomex");
        // The add reply gives the total as raw minutes (61), not as hours and minutes.
        assertTrue(shown.startsWith("[to CONSOLE] 61 Minuten zu Alice hinzugefügt. Gesamt: 61 Minuten\n"));
        // 61 minutes passes the 60-minute reward, and only its status line is translated.
        assertTrue(shown.contains("  10: IRON_INGOT \"1 Hour Reward\" | Play for 1 hour | Verfügbar - klicke zum Abholen!\n"));
        // The 5-hour reward needs 300 minutes: 300 - 61 = 239, shown as 3 hours 59 minutes.
        assertTrue(shown.contains(" | Gesperrt (noch 3 Stunden 59 Minuten)\n"));
        // Slot 13 holds that locked reward, so the click is refused and cancelled.
        assertEquals("[to Alice] Diese Belohnung wird in 3 Stunden 59 Minuten freigeschaltet.\n[Alice clicks 13] cancelled\n",
            run("click Alice 13"));
    }

    @Test
    void aStoredPlayerLanguageIsUsedOnlyWhenPerPlayerLanguagesAreOnAndItIsLoaded() throws Exception {
        YamlConfiguration data = YamlConfiguration.loadConfiguration(new File(folder, "missing.yml"));
        // Relies on a Player built from the same name having the id of the player who joins later.
        data.set("players." + new Player("Alice").getUniqueId() + ".language", "es_ES");
        // fr_FR is not among the bundled languages, so Carol's stored choice cannot apply.
        data.set("players." + new Player("Carol").getUniqueId() + ".language", "fr_FR");
        new File(folder, "plugins/TalvoMex").mkdirs();
        // Written before start so enabling loads these stored languages.
        data.save(new File(folder, "plugins/TalvoMex/data.yml"));
        start();
        run("join Alice", "join Bob", "join Carol");
        TalvoMex.getInstance().getLanguageManager().setPlayerLanguage(Bukkit.getPlayer("Bob"), "zh_CN");
        assertEquals("[to Alice] Tu tiempo de juego: 0 horas 0 minutos\n", run("as Alice talvomex time"));
        assertEquals("[to Bob] 你的游戏时间：0 小时 0 分钟\n", run("as Bob talvomex time"));
        // Carol's unusable language falls back to the English text.
        assertEquals("[to Carol] Your playtime: 0 hours 0 minutes\n", run("as Carol talvomex time"));
        // config.yml already exists after start, so configure edits the written file.
        configure("language.per_player_language", false);
        run("talvomex reload");
        // After the reload Alice's stored es_ES is ignored.
        assertEquals("[to Alice] Your playtime: 0 hours 0 minutes\n", run("as Alice talvomex time"));
    }

    @Test
    void timesReadWithSingularAndPluralUnits() throws Exception {
        start();
        LanguageManager languages = TalvoMex.getInstance().getLanguageManager();
        assertEquals("0 minutes", languages.formatTime(Bukkit.getConsoleSender(), 0));
        // A count of one takes the singular unit.
        assertEquals("1 minute", languages.formatTime(Bukkit.getConsoleSender(), 1));
        // 122 = 2 × 60 + 2.
        assertEquals("2 hours 2 minutes", languages.formatTime(Bukkit.getConsoleSender(), 122));
        // 1500 = 1440 + 60, so the zero minutes are dropped.
        assertEquals("1 day 1 hour", languages.formatTime(Bukkit.getConsoleSender(), 1500));
        // 2880 = 2 × 1440; both zero hours and zero minutes are dropped.
        assertEquals("2 days", languages.formatTime(Bukkit.getConsoleSender(), 2880));
    }
}
