package com.valsaza.votekick;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsaza.votekick.commands.VotekickCommand;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server, as plugin.yml loads it, and reads what players and the console are shown.
 */
class VotekickTest {

    @TempDir
    File root;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void forgetEarlierServers() { // The plug-in keeps votes and cooldowns in static maps
        Voting.votings.clear();
        VotekickCommand.cooldown.clear();
    }

    private void start(String... worlds) throws Exception {
        server = new Server(root, new PrintStream(out, true, StandardCharsets.UTF_8), worlds);
    }

    /** Starts with per_world_voting on: the world-groups of the shipped config.yml and one group of the other worlds. */
    private void startPerWorld(String... worlds) throws Exception {
        File config = new File(root, "plugins/VoteKick/config.yml");
        config.getParentFile().mkdirs();
        String shipped = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        Files.writeString(config.toPath(), shipped.replace("per_world_voting: false", "per_world_voting: true"));
        start(worlds);
    }

    /** Feeds the lines to the server and returns what they printed. */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) server.handle(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void enableWritesConfigAndVoteReachesOthersWithButtons() throws Exception {
        start("world");
        assertTrue(new File(root, "plugins/VoteKick/config.yml").isFile());
        String shown = run("join Alice world", "join Bob world", "join Carol world", "Alice /votekick Bob spamming chat");
        assertTrue(shown.contains("[Carol] [VoteKick] Alice started a vote to kick Bob for: spamming chat. It ends in 30 seconds."));
        assertTrue(shown.contains("[Carol] [Yes] <click: /votekickyes Bob>"));
        assertTrue(shown.contains("[Carol] [No] <click: /votekickno Bob>"));
        assertTrue(shown.contains("[Carol] [Retract] <click: /votekickretract Bob>"));
        assertTrue(shown.contains("[Alice] [Cancel vote] <click: /votekickcancel>"));
        assertFalse(shown.contains("[Carol] [Cancel vote]"));
    }

    @Test
    void cooldownBlocksWithSecondsLeftAndEveryCooldownIsCountedDown() throws Exception {
        start("world");
        run("join Alice world", "join Bob world", "join Carol world", "join Dave world", "Alice /votekick Bob spam",
                "Carol /votekick Dave spam", "Alice /votekickcancel", "Carol /votekickcancel");
        assertTrue(run("Alice /votekick Bob spam").contains("[Alice] [VoteKick] Wait 60 more seconds"));
        String shown = run("wait 62", "Alice /votekick Bob spam", "Carol /votekick Dave spam");
        assertTrue(shown.contains("[Alice] [VoteKick] Alice started a vote"));
        assertTrue(shown.contains("[Alice] [VoteKick] Carol started a vote"));
    }

    @Test
    void cancelReachesTheVotesGroupAfterTheStarterMoved() throws Exception {
        startPerWorld("world", "arena");
        run("join Alice world", "join Bob world", "join Carol world", "join Dave arena", "Alice /votekick Bob spam",
                "join Alice arena");
        String shown = run("Alice /votekickcancel");
        assertTrue(shown.contains("[Alice] [VoteKick] You cancelled your vote."));
        assertTrue(shown.contains("[Carol] [VoteKick] Alice cancelled the vote against Bob."));
        assertFalse(shown.contains("[Dave]"));
    }
}
