package com.valsaza.votekick;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * Holds every configurable value as a static field; init must run after Core's instance is set,
 * since every read goes through Core.getInstance().
 */
public class Assets {

    public static String PREFIX;                                             // Prefix of the plugin

    public static ArrayList<WorldGroup> WORLD_GROUPS = new ArrayList<>();    // World groups for per world voting

    public static boolean PER_WORLD_VOTE;                                    // If votes are per world only
    public static int VOTE_TIME;                                             // Vote time
    public static int COOLDOWN_TIME;                                         // Cool down time
    public static String COOLDOWN_MESSAGE;                                   // Cool down message

    /* Errors */
    public static String USAGE;            // Incorrect use of /votekick
    public static String NOT_VOTED;        // Player hasn't voted yet
    public static String ALREADY_VOTED;    // Player already voted
    public static String CANNOT_VOTE_SELF; // Player cannot vote themself
    public static String CANNOT_VOTE_PLAYER;// Player cannot vote against this player
    public static String PLAYER_NOT_FOUND; // Player was not found
    public static String NO_PERM;          // Player doesn't have the permission
    public static String CONSOLE_CANNOT_USE;// Console cannot use this command
    public static String RELOADED;         // Config reloaded successfully
    public static String ALREADY_VOTING_PLAYER;  // Player is already running a vote against this player
    public static String NOT_VOTING_PLAYER;      // Player isn't running a vote against this player
    public static String CANNOT_START_VOTE_WORLD;// Player cannot start a vote in the given world
    public static String CANNOT_START_VOTE_PLAYERCOUNT;// Player cannot start a vote because of the player count
    public static String CANCELLED_VOTE;   // You cancelled your vote
    public static String CANCELLED_VOTE_OTHERS;// Player cancelled their vote
    public static String CANNOT_VOTE_THIS_VOTE;// Cannot vote this vote
    public static String NO_ONGOING_VOTE;  // Player doesn't have an ongoing vote
    public static String ALREADY_A_VOTE;   // Player already has a vote

    public static String CANCEL;           // Cancel vote
    public static String VOTE_STARTED_PLAYER;
    public static String YES;              // Voted yes
    public static String NO;               // Voted no
    public static String RETRACT;          // Retracted vote

    public static String VOTED_YES_OWNER;  // Voted yes (you)
    public static String VOTED_NO_OWNER;   // Voted no (you)
    public static String RETRACTED_OWNER;  // Retracted own vote

    public static String VOTED_YES_OTHER;  // Others voted yes
    public static String VOTED_NO_OTHER;   // Others voted no
    public static String RETRACTED_OTHER;  // Others retracted vote

    public static String KICKED_PLAYER;     // Player was kicked
    public static String NOT_KICKED_PLAYER; // Player wasn't kicked

    public static List<String> KICK_SCREEN = new ArrayList<>();

    public static void init() {
        // Start from empty lists so a reload doesn't duplicate entries
        KICK_SCREEN.clear();
        WORLD_GROUPS.clear();

        // Each "&" becomes "§" so config text can use ampersand colour codes; a missing key makes
        // getString return null and init throws, leaving later fields unset.
        PREFIX = Core.getInstance().getConfig().getString("plugin_prefix").replace("&", "§");

        // Read as whole seconds; Voting multiplies by 20 to get ticks, so 30 gives a 600-tick
        // vote.
        VOTE_TIME = Core.getInstance().getConfig().getInt("vote_time");
        // Also seconds; the repeating task in Core counts this down in steps of 5, so only
        // multiples of 5 expire exactly.
        COOLDOWN_TIME = Core.getInstance().getConfig().getInt("vote_cooldown");
        COOLDOWN_MESSAGE = Core.getInstance().getConfig().getString("cooldown").replace("&", "§");

        USAGE = Core.getInstance().getConfig().getString("usage").replace("&", "§");
        NOT_VOTED = Core.getInstance().getConfig().getString("havent_voted_yet").replace("&", "§");
        ALREADY_VOTED = Core.getInstance().getConfig().getString("already_voted").replace("&", "§");
        CANNOT_VOTE_SELF = Core.getInstance().getConfig().getString("cannot_vote_self").replace("&", "§");
        CANNOT_VOTE_PLAYER = Core.getInstance().getConfig().getString("cannot_vote_player").replace("&", "§");
        PLAYER_NOT_FOUND = Core.getInstance().getConfig().getString("player_not_found").replace("&", "§");
        NO_PERM = Core.getInstance().getConfig().getString("no_permission").replace("&", "§");
        CONSOLE_CANNOT_USE = Core.getInstance().getConfig().getString("console").replace("&", "§");
        RELOADED = Core.getInstance().getConfig().getString("reloaded").replace("&", "§");
        ALREADY_VOTING_PLAYER = Core.getInstance().getConfig().getString("already_voting_for_player").replace("&", "§");
        NOT_VOTING_PLAYER = Core.getInstance().getConfig().getString("no_voting_for_player").replace("&", "§");
        CANNOT_START_VOTE_WORLD = Core.getInstance().getConfig().getString("cannot_start_vote_in_world").replace("&", "§");
        CANNOT_START_VOTE_PLAYERCOUNT = Core.getInstance().getConfig().getString("cannot_start_vote_playercount").replace("&", "§");
        CANCELLED_VOTE = Core.getInstance().getConfig().getString("cancelled_vote").replace("&", "§");
        CANCELLED_VOTE_OTHERS = Core.getInstance().getConfig().getString("cancelled_vote_others").replace("&", "§");
        CANNOT_VOTE_THIS_VOTE = Core.getInstance().getConfig().getString("cannot_vote_this_vote").replace("&", "§");
        NO_ONGOING_VOTE = Core.getInstance().getConfig().getString("you_dont_have_an_ongoing_vote").replace("&", "§");
        ALREADY_A_VOTE = Core.getInstance().getConfig().getString("you_already_have_a_vote").replace("&", "§");

        CANCEL = Core.getInstance().getConfig().getString("vote_cancel").replace("&", "§");
        VOTE_STARTED_PLAYER = Core.getInstance().getConfig().getString("vote_started").replace("&", "§");
        YES = Core.getInstance().getConfig().getString("vote_yes").replace("&", "§");
        NO = Core.getInstance().getConfig().getString("vote_no").replace("&", "§");
        RETRACT = Core.getInstance().getConfig().getString("vote_retract").replace("&", "§");

        VOTED_YES_OWNER = Core.getInstance().getConfig().getString("voted_yes_you").replace("&", "§");
        VOTED_NO_OWNER = Core.getInstance().getConfig().getString("voted_no_you").replace("&", "§");
        RETRACTED_OWNER = Core.getInstance().getConfig().getString("retract_vote").replace("&", "§");

        VOTED_YES_OTHER = Core.getInstance().getConfig().getString("voted_yes_others").replace("&", "§");
        VOTED_NO_OTHER = Core.getInstance().getConfig().getString("voted_no_others").replace("&", "§");
        RETRACTED_OTHER = Core.getInstance().getConfig().getString("retract_others").replace("&", "§");

        KICKED_PLAYER = Core.getInstance().getConfig().getString("player_kicked").replace("&", "§");
        NOT_KICKED_PLAYER = Core.getInstance().getConfig().getString("player_not_kicked").replace("&", "§");

        // Each kick screen line is converted separately; Voting joins them with newlines.
        Core.getInstance().getConfig().getStringList("player_kicked_screen").forEach(line -> KICK_SCREEN.add(line.replace("&", "§")));

        // When this is false WORLD_GROUPS stays empty, and WorldGroup.containsWorld returns true
        // for any name.
        PER_WORLD_VOTE = Core.getInstance().getConfig().getBoolean("per_world_voting");
        if (PER_WORLD_VOTE) { // If per world voting is on
            List<String> worlds = new ArrayList<>(); // All existing worlds
            // Only worlds loaded at the time init runs are collected, so a world loaded later
            // falls into no group until the next reload.
            Bukkit.getWorlds().forEach(world -> worlds.add(world.getName())); // Adds all existing worlds

            // Requires a "world-groups" section when per world voting is on; without it
            // getConfigurationSection returns null and this loop throws.
            for (String str : Core.getInstance().getConfig().getConfigurationSection("world-groups").getKeys(false)) { // For all world groups listed
                WorldGroup wg = new WorldGroup(); // Make new world group
                List<String> listOfWritten = Core.getInstance().getConfig().getStringList("world-groups." + str); // Get lists of world names in group
                wg.addAllWorlds(listOfWritten); // Add them to the group
                // A world listed in two groups lands in both, and findByName returns whichever
                // group comes first.
                worlds.removeAll(listOfWritten); // Remove them from list of all existing worlds
                WORLD_GROUPS.add(wg); // Add group to list
            }
            // The catch-all group is added last so a world named in the config always matches its
            // own group first in findByName.
            WorldGroup unlisted = new WorldGroup(); // World group for all other worlds that weren't listed
            unlisted.addAllWorlds(worlds);
            WORLD_GROUPS.add(unlisted);
        }
    }

    /**
     * Order matters: the file is re-read before init so the new values are picked up, and init
     * clears the lists first so groups and kick screen lines are not doubled.
     */
    public static void reload() { // Reloads the config and the values read from it
        Core.getInstance().reloadConfig();
        Assets.init();
    }

    public static void sendMessage(CommandSender cs, String message) { // Sends message with correct prefix
        // The message is colour-converted here too, so callers may pass raw config text or already
        // converted text; a null message throws.
        cs.sendMessage(Assets.PREFIX + " " + message.replace("&", "§"));
    }

}
