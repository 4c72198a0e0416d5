package com.valsaza.votekick;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valsaza.votekick.commands.VotekickCommand;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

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
}
