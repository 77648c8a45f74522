/*
 * The plugin's jobs as players and the console run them in the stand-in server: start, join,
 * tracking, saving, the GUI, /talvomex time, add, reload and usage, and the managers' queries; then
 * the config and reward-loading rules they rest on.
 */
package com.talvomex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talvomex.managers.DataManager;
import com.talvomex.managers.RewardManager;
import com.talvomex.models.RewardMilestone;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.junit.jupiter.api.Test;

/**
 * Exercises the plugin end to end through typed lines. It covers files written on first start,
 * join records, minute tracking, periodic and final saves read back after a restart, the GUI
 * layout, and the time, add, reload and usage replies with their permission and argument checks.
 * It also covers the reward and data queries other plugins call, how out-of-range config values
 * are corrected and which reward entries load. Timings count ticks: each typed line lets one tick
 * pass, and a tick line lets exactly its number pass.
 */
class TalvoMexTest extends ServerTestBase {

    @Test
    void startWritesTheDefaultFilesLoadsRewardsAndRegistersTheCommand() throws Exception {
        start();
        File dataFolder = new File(folder, "plugins/TalvoMex");
        // The written config.yml is a byte-for-byte copy of the bundled one.
        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(),
            Files.readAllBytes(new File(dataFolder, "config.yml").toPath()));
        for (String language : List.of("en_US", "hr_HR", "de_DE", "es_ES", "pt_PT", "zh_CN")) {
            assertTrue(new File(dataFolder, "languages/" + language + ".yml").exists(), language);
        }
        assertTrue(new File(dataFolder, "data.yml").exists());
        // The bundled config holds three rewards, all valid.
        assertTrue(log.toString().contains("Loaded 3 valid rewards"));
        assertTrue(log.toString().contains("Playtime tracking started"));
        // With no arguments the command opens the GUI, which needs a player, so the console is
        // refused.
        assertEquals("[to CONSOLE] Only players can use this command.\n", run("talvomex"));
    }

    @Test
    void joinRecordsNameAndLastSeen() throws Exception {
        start();
        // Taken before the join, so last_seen must be at least this.
        long before = System.currentTimeMillis();
        run("join Alice");
        // Stop saves synchronously, so data.yml can be read right after.
        stop();
        ConfigurationSection alice = data("Alice");
        assertEquals("Alice", alice.getString("name"));
        assertTrue(alice.getLong("last_seen", 0) >= before);
    }

    @Test
    void trackingAddsAMinuteToEachOnlinePlayerEveryInterval() throws Exception {
        start();
        // Two join lines add a tick each, so 1199 ticks have passed and no minute has been counted
        // yet.
        run("join Alice", "join Bob", "tick 1197");
        assertEquals(0, playtime("Alice"));
        // The 1200th tick runs the tracking task, 60 seconds at 20 ticks a second.
        run("tick 1");
        assertEquals(1, playtime("Alice"));
        // Every online player gains the minute in the same run.
        assertEquals(1, playtime("Bob"));
    }

    @Test
    void savingWritesChangesEachIntervalAndAtStopAndARestartReadsThemBack() throws Exception {
        // save_interval 1 puts a save inside the 1201 ticks that pass, and the 3600-second
        // increment keeps tracking from adding a minute, so the count stays at exactly 5.
        configure("tracking.save_interval", 1, "tracking.increment_interval", 3600);
        start();
        run("join Alice", "talvomex add 5 Alice", "tick 1199");
        // Read from disk before any stop, so this proves the periodic save.
        assertEquals(5, data("Alice").getInt("playtime_minutes", 0));
        UUID alice = Bukkit.getPlayer("Alice").getUniqueId();
        // These changes come after the last periodic save, so only the save at stop can write
        // them.
        TalvoMex.getInstance().getDataManager().claimReward(alice, "one_hour");
        TalvoMex.getInstance().getLanguageManager().setPlayerLanguage(Bukkit.getPlayer("Alice"), "de_DE");
        stop();
        // A fresh plugin instance over the same folder reads data.yml back.
        start();
        DataManager restarted = TalvoMex.getInstance().getDataManager();
        assertEquals(5, restarted.getPlayerPlaytime(alice));
        assertEquals(Set.of("one_hour"), restarted.getClaimedRewards(alice));
        assertEquals("de_DE", restarted.getPlayerLanguage(alice));
    }

    @Test
    void guiShowsEveryRewardWithItsStatusOverTheFillItem() throws Exception {
        start();
        String shown = run("join Alice", "talvomex add 60 Alice", "as Alice talvomex");
        // The first slot shows the fill pane named with a single space.
        assertTrue(shown.contains("[Alice sees] Playtime Rewards (54 slots)\n  0: GRAY_STAINED_GLASS_PANE \" \"\n"));
        assertTrue(shown.contains("  10: IRON_INGOT \"1 Hour Reward\" | Play for 1 hour | Available - click to claim!\n"));
        // 300 - 60 = 240 minutes, shown as 4 hours with the zero minutes dropped.
        assertTrue(shown.contains("  13: GOLD_INGOT \"5 Hours Reward\" | Play for 5 hours | Locked (4 hours left)\n"));
        // Slot 53 is the last of the 54 slots and is also filled.
        assertTrue(shown.contains("  53: GRAY_STAINED_GLASS_PANE"));
    }

    @Test
    void timeShowsOwnPlaytimeAndAnotherPlayersToThoseAllowed() throws Exception {
        start();
        // op gives Alice every permission, while Bob keeps only the default ones.
        run("join Alice", "join Bob", "op Alice", "talvomex add 135 Bob");
        // 135 minutes = 2 hours 15 minutes.
        assertEquals("[to Bob] Your playtime: 2 hours 15 minutes\n", run("as Bob talvomex time"));
        // Naming oneself gives the own-time wording and passes without the permission Bob lacks.
        assertEquals("[to Bob] Your playtime: 2 hours 15 minutes\n", run("as Bob talvomex time Bob"));
        // Another player's time uses the possessive wording and needs the permission op gives.
        assertEquals("[to Alice] Bob's playtime: 2 hours 15 minutes\n", run("as Alice talvomex time Bob"));
    }

    @Test
    void timeRefusesOthersWithoutPermissionOfflineNamesAndTheConsoleWithoutAName() throws Exception {
        start();
        run("join Alice", "join Bob");
        assertEquals("[to Bob] You don't have permission to do that.\n", run("as Bob talvomex time Alice"));
        // The console holds every permission, so it reaches the online check, and Carol never
        // joined.
        assertEquals("[to CONSOLE] Player Carol is not online.\n", run("talvomex time Carol"));
        // The console has no playtime of its own, so it must name a player.
        assertEquals("[to CONSOLE] Usage: /talvomex time <player>\n", run("talvomex time"));
    }

    @Test
    void addRaisesPlaytimeAndTellsTheTarget() throws Exception {
        start();
        run("join Alice", "join Bob", "op Alice");
        // The target hears of the addition in a second message.
        assertEquals("[to Alice] Added 30 minutes to Bob. Total: 30 minutes\n"
            + "[to Bob] You received 30 minutes of playtime! Total: 30 minutes\n", run("as Alice talvomex add 30 Bob"));
        // Without a player name the sender is the target, and no second message is sent to the
        // same player.
        assertEquals("[to Alice] Added 5 minutes to Alice. Total: 5 minutes\n", run("as Alice talvomex add 5"));
    }

    @Test
    void addRefusesMissingOrBadAmountsUnknownPlayersAndSendersWithoutPermission() throws Exception {
        start();
        run("join Bob");
        assertEquals("[to Bob] You don't have permission to do that.\n", run("as Bob talvomex add 5"));
        assertEquals("[to CONSOLE] Usage: /talvomex add <amount> [player]\n", run("talvomex add"));
        // Text that is not a number and zero share the same refusal.
        assertEquals("[to CONSOLE] The amount must be a whole number above zero.\n", run("talvomex add abc Bob"));
        assertEquals("[to CONSOLE] The amount must be a whole number above zero.\n", run("talvomex add 0 Bob"));
        assertEquals("[to CONSOLE] Player Carol is not online.\n", run("talvomex add 5 Carol"));
        // With no name the console would be the target, and it has no playtime.
        assertEquals("[to CONSOLE] Only players can use this command.\n", run("talvomex add 5"));
        // None of the refused adds changed Bob's playtime.
        assertEquals(0, playtime("Bob"));
    }

    @Test
    void reloadRereadsConfigLanguagesAndRewardsAndRestartsTracking() throws Exception {
        start();
        run("join Alice");
        // Setting one_day to null removes that reward, and the title carries a colour code.
        configure("gui.title", "&bNew Title", "tracking.increment_interval", 30, "rewards.one_day", null);
        File english = new File(folder, "plugins/TalvoMex/languages/en_US.yml");
        // Changing the English reload reply proves the language files are reread.
        Files.writeString(english.toPath(), Files.readString(english.toPath()).replace("TalvoMex reloaded.", "Done."));
        // The new text already comes in the reply, so languages reload before it is sent.
        assertEquals("[to CONSOLE] Done.\n", run("talvomex reload"));
        // The &b code is translated and then stripped when printed.
        assertTrue(run("as Alice talvomex").startsWith("[Alice sees] New Title (54 slots)"));
        // Only one_hour and five_hours remain.
        assertEquals(2, TalvoMex.getInstance().getRewardManager().getRewardCount());
        // The reload line and the GUI line each add a tick, so 599 ticks have passed since the
        // restart.
        run("tick 597");
        assertEquals(0, playtime("Alice"));
        run("tick 1");
        // Tick 600 is the new 30-second interval at 20 ticks a second.
        assertEquals(1, playtime("Alice"));
    }

    @Test
    void reloadRefusesWithoutPermissionAndReportsAnError() throws Exception {
        start();
        run("join Bob");
        assertEquals("[to Bob] You don't have permission to do that.\n", run("as Bob talvomex reload"));
        // Unparseable YAML makes the reload fail, and the console gets the failure message.
        Files.writeString(new File(folder, "plugins/TalvoMex/config.yml").toPath(), "gui: [broken");
        assertEquals("[to CONSOLE] Reloading TalvoMex failed; see the server log.\n", run("talvomex reload"));
    }

    @Test
    void anyOtherSubcommandGetsTheUsageLine() throws Exception {
        start();
        // An unknown subcommand gets the full usage line.
        assertEquals("[to CONSOLE] Usage: /talvomex [reload|time [player]|add <amount> [player]]\n",
            run("talvomex foo"));
    }

    @Test
    void managersAnswerOtherPluginsFromTheLiveData() throws Exception {
        start();
        run("join Alice", "talvomex add 300 Alice");
        TalvoMex plugin = TalvoMex.getInstance();
        RewardManager rewards = plugin.getRewardManager();
        assertEquals(60, rewards.getReward("one_hour").getTimeMinutes());
        // Sorted by time: 60, 300 and 1440 minutes.
        assertEquals(List.of("one_hour", "five_hours", "one_day"), ids(rewards.getSortedRewards()));
        // At 300 minutes five_hours counts as available, so thresholds are inclusive.
        assertEquals(List.of("one_hour", "five_hours"), ids(rewards.getAvailableRewards(300)));
        assertEquals(List.of("one_day"), ids(rewards.getLockedRewards(300)));
        // The next reward is the cheapest one still locked.
        assertEquals("one_day", rewards.getNextReward(300).getId());
        // At 1440 minutes nothing is locked, so there is no next reward.
        assertNull(rewards.getNextReward(1440));
        // The bundled rewards sit on distinct slots.
        assertFalse(rewards.hasSlotConflicts());
        UUID alice = Bukkit.getPlayer("Alice").getUniqueId();
        assertEquals(300, plugin.getDataManager().getPlayerPlaytime(alice));
        plugin.getLanguageManager().setPlayerLanguage(Bukkit.getPlayer("Alice"), "fr_FR");
        // fr_FR is not a bundled language, so nothing is stored and Alice keeps no language.
        assertNull(plugin.getDataManager().getPlayerLanguage(alice));
        plugin.getLanguageManager().setPlayerLanguage(Bukkit.getPlayer("Alice"), "es_ES");
        assertEquals("es_ES", plugin.getDataManager().getPlayerLanguage(alice));
        // Nothing was saved since the add, yet the reload keeps both the set language and the 300
        // minutes.
        plugin.getDataManager().reloadData();
        assertEquals("es_ES", plugin.getDataManager().getPlayerLanguage(alice));
        assertEquals(300, plugin.getDataManager().getPlayerPlaytime(alice));
    }

    @Test
    void configClampsTheGuiSizeAndTheIncrementInterval() throws Exception {
        // 50 is not a multiple of 9 and becomes 54, and an interval of 10 seconds is raised.
        configure("gui.size", 50, "tracking.increment_interval", 10);
        start();
        assertTrue(run("join Alice", "as Alice talvomex").contains("(54 slots)"));
        // The join and GUI lines add two ticks, so 599 ticks have passed and no minute yet.
        run("tick 597");
        assertEquals(0, playtime("Alice"));
        run("tick 1");
        // The minute lands on tick 600, so the 10 seconds acted as 30.
        assertEquals(1, playtime("Alice"));
    }

    @Test
    void rewardLoadingSkipsInvalidEntriesAndReportsSharedSlots() throws Exception {
        // Of these six new entries only twin, with lowercase diamond, loads; the other five count
        // as invalid, giving four valid rewards with the bundled three.
        configure("rewards.plain", "text",
            "rewards.zero.time_minutes", 0,
            "rewards.wide.time_minutes", 5, "rewards.wide.slot", 54,
            "rewards.bare.time_minutes", 5, "rewards.bare.slot", 1,
            "rewards.odd.time_minutes", 5, "rewards.odd.slot", 2, "rewards.odd.icon.material", "NOPE",
            "rewards.twin.time_minutes", 5, "rewards.twin.slot", 10, "rewards.twin.icon.material", "diamond");
        start();
        assertTrue(log.toString().contains("Loaded 4 valid rewards (5 invalid)"));
        // twin reuses one_hour's slot 10, so both are reported as conflicting.
        assertEquals(Set.of("one_hour", "twin"), Set.copyOf(TalvoMex.getInstance().getRewardManager().getSlotConflicts()));
    }

    /**
     * The rewards' ids in order.
     */
    private static List<String> ids(List<RewardMilestone> rewards) {
        // Keeps the list's order, so order checks compare ids directly.
        return rewards.stream().map(RewardMilestone::getId).toList();
    }
}
