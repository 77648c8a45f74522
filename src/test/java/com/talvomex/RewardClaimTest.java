/*
 * Claiming rewards by clicking in the rewards GUI in the stand-in server, and the refusals.
 */
package com.talvomex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Drives claims through GUI clicks. A claim on an unlocked reward plays a sound, gives the item,
 * announces the claim, reopens the GUI and is saved. Clicks on claimed, locked or
 * permission-guarded rewards and on fill slots are refused or only cancelled, also after a
 * restart, and with broadcasting off the announcement reaches the claimer alone.
 */
class RewardClaimTest extends ServerTestBase {

    @Test
    void clickingAnUnlockedRewardClaimsItAndReopensTheGui() throws Exception {
        start();
        // 60 minutes equals the one-hour threshold, so reaching it exactly unlocks the reward.
        run("join Alice", "join Bob", "talvomex add 60 Alice", "as Alice talvomex");
        String claim = run("click Alice 10");
        // The announcement sits between the item message and the confirmation, and the GUI is then
        // reopened.
        assertTrue(claim.startsWith("[Alice hears] ENTITY_PLAYER_LEVELUP volume 0.7 pitch 1.0\n"
            + "[to Alice] You received 16 iron ingots!\n"
            + "[broadcast] [TalvoMex] Alice has claimed the 1 Hour Reward reward!\n"
            + "[to Alice] Reward claimed!\n"
            + "[Alice sees] Playtime Rewards (54 slots)\n"));
        // After the claim the reward's icon becomes a lime pane marked Claimed.
        assertTrue(claim.contains("  10: LIME_STAINED_GLASS_PANE \"1 Hour Reward\" | Claimed\n"));
        // The console's give command prints after the cancelled line, which handle prints before
        // its tick, so the command runs from the scheduler on that tick rather than inside the
        // click.
        assertTrue(claim.endsWith("[Alice clicks 10] cancelled\n"
            + "[CONSOLE runs] give Alice iron_ingot 16 (no plugin handles it)\n"));
        stop();
        // Stopping saves synchronously, so data.yml holds the claim.
        assertEquals(List.of("one_hour"), data("Alice").getStringList("claimed_rewards"));
    }

    @Test
    void claimRefusesClaimedLockedAndForbiddenRewardsAndFillSlotsOnlyCancel() throws Exception {
        start();
        // 1440 minutes unlocks all three bundled rewards, and slot 10 is claimed first.
        run("join Alice", "talvomex add 1440 Alice", "as Alice talvomex", "click Alice 10");
        assertEquals("[to Alice] You have already claimed this reward.\n[Alice clicks 10] cancelled\n",
            run("click Alice 10"));
        // Alice is not op and lacks the permission of the reward in slot 16, although its time is
        // reached.
        assertEquals("[to Alice] You don't have permission to claim this reward.\n[Alice clicks 16] cancelled\n",
            run("click Alice 16"));
        // No reward sits on slot 0, so the fill pane click is only cancelled.
        assertEquals("[Alice clicks 0] cancelled\n", run("click Alice 0"));
        stop();
        // The restart reloads data.yml from the same folder.
        start();
        run("join Alice", "join Bob", "as Alice talvomex", "as Bob talvomex");
        // The claim survived the restart.
        assertEquals("[to Alice] You have already claimed this reward.\n[Alice clicks 10] cancelled\n",
            run("click Alice 10"));
        // Bob joins fresh with 0 minutes: 60 - 0 leaves 1 hour.
        assertEquals("[to Bob] This reward unlocks in 1 hour.\n[Bob clicks 10] cancelled\n", run("click Bob 10"));
    }

    @Test
    void announcementGoesToTheClaimingPlayerAloneWhenNotBroadcast() throws Exception {
        // Must be written before start to take effect.
        configure("announcements.broadcast", false);
        start();
        String claim = run("join Alice", "talvomex add 60 Alice", "as Alice talvomex", "click Alice 10");
        // Without broadcasting the same prefixed announcement is sent to Alice alone.
        assertTrue(claim.contains("[to Alice] [TalvoMex] Alice has claimed the 1 Hour Reward reward!\n"));
        assertFalse(claim.contains("[broadcast]"));
    }
}
