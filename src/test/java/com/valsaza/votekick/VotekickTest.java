/*
 * Drives the plug-in end to end through text lines. Each test builds a Server over a temporary
 * root folder, and the Server's constructor enables the plug-in. The test then feeds join, command
 * and wait lines through run and checks substrings of what was printed. All output lands in one
 * byte buffer, which run empties before each batch, so an assertion sees only the output of its
 * own lines. The static vote and cooldown maps outlive any Server, so they are cleared before
 * every test. Per-world tests write their config.yml before the server starts, so it is already in
 * the data folder when the plug-in is enabled.
 */
package com.valsaza.votekick;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsaza.votekick.commands.VotekickCommand;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server, as plugin.yml loads it, and reads what players and the console are shown.
 */
class VotekickTest {

    /**
     * JUnit gives each test a fresh, empty folder, so a config.yml written or changed by one test
     * never reaches another.
     */
    @TempDir
    File root;

    /**
     * Collects everything the Server prints as UTF-8: console replies, player messages and kick
     * screens alike.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /**
     * Without this, a vote or cooldown left over from an earlier test would still be in force and
     * could refuse this test's commands.
     */
    @BeforeEach
    void forgetEarlierServers() { // The plug-in keeps votes and cooldowns in static maps
        Voting.votings.clear();
        VotekickCommand.cooldown.clear();
    }

    private void start(String... worlds) throws Exception {
        // The PrintStream flushes on every line, so output reaches the buffer at once. The
        // constructor enables the plug-in before it returns, so commands work right after start.
        server = new Server(root, new PrintStream(out, true, StandardCharsets.UTF_8), worlds);
    }

    /** Starts with per_world_voting on: the world-groups of the shipped config.yml and one group of the other worlds. */
    private void startPerWorld(String... worlds) throws Exception {
        // This is the data folder the tests expect under root, the same one the config.yml check
        // in the first test looks at.
        File config = new File(root, "plugins/VoteKick/config.yml");
        config.getParentFile().mkdirs();
        // Flips only the per_world_voting line of the bundled file. If that exact text is missing,
        // replace changes nothing and the test runs with the option off.
        String shipped = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        Files.writeString(config.toPath(), shipped.replace("per_world_voting: false", "per_world_voting: true"));
        start(worlds);
    }

    /** Alice starts a vote against Bob, with Carol and Dave online; returns what it printed. */
    private String startVote() throws Exception {
        // A single world, so all four players share one group.
        start("world");
        // Carol and Dave are neither the starter nor the target, which makes them the voters in
        // the ballot tests.
        return run("join Alice world", "join Bob world", "join Carol world", "join Dave world",
                "Alice /votekick Bob spamming chat");
    }

    /** Feeds the lines to the server and returns what they printed. */
    private String run(String... lines) {
        // Dropping earlier output means the returned text covers only these lines, so setup
        // messages can't satisfy a contains check.
        out.reset();
        for (String line : lines) server.handle(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    private void expect(String line, String shown) {
        String printed = run(line);
        // The whole printed text is the failure message, so a failed check shows what was actually
        // printed.
        assertTrue(printed.contains(shown), printed);
    }

    @Test
    void enableWritesConfigAndVoteReachesOthersWithButtons() throws Exception {
        String shown = startVote();
        assertTrue(new File(root, "plugins/VoteKick/config.yml").isFile());
        // The 30 seconds comes from vote_time in the shipped config.
        assertTrue(shown.contains("[Carol] [VoteKick] Alice started a vote to kick Bob for: spamming chat. It ends in 30 seconds."));
        assertTrue(shown.contains("[Carol] [Yes] <click: /votekickyes Bob>"));
        assertTrue(shown.contains("[Carol] [No] <click: /votekickno Bob>"));
        assertTrue(shown.contains("[Carol] [Retract] <click: /votekickretract Bob>"));
        assertTrue(shown.contains("[Alice] [Cancel vote] <click: /votekickcancel>"));
        // Only the starter gets the cancel button, not an ordinary voter like Carol.
        assertFalse(shown.contains("[Carol] [Cancel vote]"));
    }

    @Test
    void votekickRefusals() throws Exception {
        startVote();
        // Erin joins with votekick.use removed from the defaults. Olga holds votekick.special,
        // which the last check expects to protect her as a target.
        run("join Erin world -votekick.use", "join Olga world votekick.special");
        // Each refusal is checked against the same running vote (Alice against Bob), so each line
        // shows one rule.
        expect("console /votekick Bob spam", "[console] [VoteKick] Only players can use this command.");
        expect("Carol /votekick Dave", "[Carol] [VoteKick] Usage: /votekick <player> <reason>");
        expect("Erin /votekick Dave spam", "[Erin] [VoteKick] You don't have permission to do that.");
        expect("Alice /votekick Dave spam", "[Alice] [VoteKick] You already have a running vote.");
        expect("Carol /votekick Nobody spam", "[Carol] [VoteKick] That player is not online.");
        expect("Carol /votekick Bob spam", "[Carol] [VoteKick] There is already a vote against this player.");
        expect("Carol /votekick Carol spam", "[Carol] [VoteKick] You cannot start a vote against yourself.");
        expect("Carol /votekick Olga spam", "[Carol] [VoteKick] You cannot start a vote against this player.");
    }

    @Test
    void ballotsAreToldAndTallied() throws Exception {
        startVote();
        // Each ballot is announced with the running tally, yes first: Carol's yes gives (1, 0),
        // then Dave's no gives (1, 1). The tally also reaches Alice and Bob, who can't vote.
        String shown = run("Carol /votekickyes Bob", "Dave /votekickno Bob");
        assertTrue(shown.contains("[Carol] [VoteKick] You voted yes."));
        assertTrue(shown.contains("[Dave] [VoteKick] You voted no."));
        assertTrue(shown.contains("[Alice] [VoteKick] Carol voted yes on Bob (yes 1, no 0)"));
        assertTrue(shown.contains("[Bob] [VoteKick] Dave voted no on Bob (yes 1, no 1)"));
    }

    @Test
    void ballotRefusals() throws Exception {
        startVote();
        run("join Erin world -votekick.use");
        expect("console /votekickyes Bob", "[console] [VoteKick] Only players can use this command.");
        expect("Erin /votekickyes Bob", "[Erin] [VoteKick] You don't have permission to do that.");
        expect("Carol /votekickyes", "[Carol] [VoteKick] Please specify a player to vote!");
        expect("Carol /votekickyes Nobody", "[Carol] [VoteKick] That player is not online.");
        expect("Carol /votekickyes Dave", "[Carol] [VoteKick] There is no vote against this player.");
        // Both the target and the starter are refused as voters.
        expect("Bob /votekickyes Bob", "[Bob] [VoteKick] You cannot vote in this vote.");
        expect("Alice /votekickno Bob", "[Alice] [VoteKick] You cannot vote in this vote.");
        // Carol votes once, so her opposite ballot next hits the already-voted rule instead of
        // changing the tally.
        run("Carol /votekickyes Bob");
        expect("Carol /votekickno Bob", "[Carol] [VoteKick] You have already voted in this vote.");
    }

    @Test
    void retractTakesBackOnlyACastBallot() throws Exception {
        startVote();
        expect("Carol /votekickretract Bob", "[Carol] [VoteKick] You haven't voted in this vote.");
        // A yes and then a retract bring the tally back to (0, 0).
        String shown = run("Carol /votekickyes Bob", "Carol /votekickretract Bob");
        assertTrue(shown.contains("[Carol] [VoteKick] You took back your ballot."));
        assertTrue(shown.contains("[Dave] [VoteKick] Carol took back a ballot on Bob (yes 0, no 0)"));
    }

    @Test
    void voteEndKicksWhenYesBeatsNo() throws Exception {
        startVote();
        // wait 29 runs 580 ticks, short of the 600 ticks that 30 seconds make, so no kick yet.
        // wait 2 adds 40 more ticks, passing the vote's end.
        assertFalse(run("Carol /votekickyes Bob", "wait 29").contains("kicked"));
        String shown = run("wait 2");
        // The kick screen's line breaks print as " | ", so both lines of the kick message are
        // checked as one string.
        assertTrue(shown.contains("[Bob] kicked: You were kicked by a vote. | More players voted yes than no."));
        assertTrue(shown.contains("[Dave] [VoteKick] Bob was kicked by vote."));
    }

    @Test
    void tieKeepsThePlayer() throws Exception {
        startVote();
        // One yes and one no is a tie, and yes must beat no to kick.
        String shown = run("Carol /votekickyes Bob", "Dave /votekickno Bob", "wait 31");
        assertTrue(shown.contains("[Carol] [VoteKick] Bob was not kicked."));
        assertFalse(shown.contains("[Bob] kicked"));
    }

    @Test
    void starterCancelsAndNoKickFollows() throws Exception {
        startVote();
        // The wait runs past the vote's end, so an end task still pending after the cancel would
        // show a kick here.
        String shown = run("Carol /votekickyes Bob", "Alice /votekickcancel", "wait 31");
        assertTrue(shown.contains("[Alice] [VoteKick] You cancelled your vote."));
        assertTrue(shown.contains("[Carol] [VoteKick] Alice cancelled the vote against Bob."));
        // The starter gets a personal confirmation rather than the broadcast.
        assertFalse(shown.contains("[Alice] [VoteKick] Alice cancelled"));
        assertFalse(shown.contains("kicked"));
    }

    @Test
    void reloadNeedsPermissionAndReadsTheChangedConfig() throws Exception {
        start("world");
        run("join Alice world", "join Bob world");
        expect("Alice /votekickreload", "[Alice] [VoteKick] You don't have permission to do that.");
        Path config = root.toPath().resolve("plugins/VoteKick/config.yml");
        // The file changes on disk while the plug-in runs. Only the reload makes the change take
        // effect, as the next vote ending in 10 seconds shows.
        Files.writeString(config, Files.readString(config).replace("vote_time: 30", "vote_time: 10"));
        // The console holds every permission, unlike Alice.
        expect("console /votekickreload", "[console] [VoteKick] config.yml was reloaded.");
        expect("Alice /votekick Bob spam", "It ends in 10 seconds.");
    }

    @Test
    void cooldownBlocksWithSecondsLeftAndEveryCooldownIsCountedDown() throws Exception {
        startVote();
        // Carol starts a second vote, against Dave, then both starters cancel, so both are on
        // cooldown. Alice's next try reports the full 60 seconds.
        run("Carol /votekick Dave spam", "Alice /votekickcancel", "Carol /votekickcancel");
        expect("Alice /votekick Bob spam", "[Alice] [VoteKick] Wait 60 more seconds");
        // After 62 seconds (1240 ticks), both Alice and Carol can start again, so every cooldown
        // counted down, not just one.
        String shown = run("wait 62", "Alice /votekick Bob spam", "Carol /votekick Dave spam");
        assertTrue(shown.contains("[Alice] [VoteKick] Alice started a vote"));
        assertTrue(shown.contains("[Alice] [VoteKick] Carol started a vote"));
    }

    @Test
    void noCooldownSetForItsBypassHolder() throws Exception {
        start("world");
        // The second join replaces Alice with a player holding only the default permissions,
        // without the bypass. Her immediate new vote therefore shows no cooldown was ever
        // recorded.
        run("join Alice world votekick.disable.cooldown", "join Bob world", "Alice /votekick Bob spam", "Alice /votekickcancel",
                "join Alice world");
        expect("Alice /votekick Bob spam", "[Alice] [VoteKick] Alice started a vote");
    }

    @Test
    void perWorldVoteReachesItsGroupOnly() throws Exception {
        // The test relies on world and world_nether sharing a group in the shipped config while
        // arena does not. So Carol hears the vote and Dave does not.
        startPerWorld("world", "world_nether", "arena");
        String shown = run("join Alice world", "join Bob world", "join Carol world_nether", "join Dave arena",
                "Alice /votekick Bob spam");
        assertTrue(shown.contains("[Carol] [VoteKick] Alice started a vote"));
        assertFalse(shown.contains("[Dave]"));
    }

    @Test
    void perWorldRefusesOtherGroupAndFewPlayersAndGroupsUnnamedWorlds() throws Exception {
        // arena and lobby are in no named group, so they form the group of other worlds that Dave
        // and Erin share.
        startPerWorld("world", "arena", "lobby");
        run("join Alice world", "join Bob world", "join Carol world", "join Dave arena", "join Erin lobby");
        expect("Alice /votekick Dave spam", "[Alice] [VoteKick] That player is not in your world group.");
        // That group holds only Dave and Erin, two players, fewer than the three required.
        expect("Dave /votekick Erin spam", "[Dave] [VoteKick] At least 3 players must be in your world group");
        // Frank brings the group to three, and Alice, in world, hears nothing.
        String shown = run("join Frank lobby", "Dave /votekick Erin spam");
        assertTrue(shown.contains("[Frank] [VoteKick] Dave started a vote"));
        assertFalse(shown.contains("[Alice]"));
    }

    @Test
    void cancelReachesTheVotesGroupAfterTheStarterMoved() throws Exception {
        startPerWorld("world", "arena");
        // Alice rejoins in arena after starting the vote. The cancel still reaches the group of
        // world, where the vote began, and not Dave in arena.
        run("join Alice world", "join Bob world", "join Carol world", "join Dave arena", "Alice /votekick Bob spam",
                "join Alice arena");
        String shown = run("Alice /votekickcancel");
        assertTrue(shown.contains("[Alice] [VoteKick] You cancelled your vote."));
        assertTrue(shown.contains("[Carol] [VoteKick] Alice cancelled the vote against Bob."));
        assertFalse(shown.contains("[Dave]"));
    }
}
