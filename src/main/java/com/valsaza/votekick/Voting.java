package com.valsaza.votekick;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Voting {

    /**
     * Keyed by the suspect, so one player can be the target of only one vote at a time; a new
     * Voting for the same suspect replaces the earlier entry without cancelling its task.
     */
    public static HashMap<Player, Voting> votings = new HashMap<>(); // Running votes, keyed by suspect

    private Player starter;                                          // Starter of vote
    private Player suspect;                                          // Player to be kicked
    private WorldGroup wg;                                           // World group to vote in (will be null if not applicable)

    private ArrayList<Player> yesPlayers = new ArrayList<>();        // Players that voted yes
    private ArrayList<Player> noPlayers = new ArrayList<>();         // Players that voted no

    private int task;                                                // Task for defining when to end the vote

    public Voting(Player starter, Player suspect, WorldGroup wg) {
        this.starter = starter;
        this.suspect = suspect;
        this.wg = wg;

        // Registered before the end task is scheduled, so end always finds this entry to remove.
        votings.put(suspect, this);                                  // Registers the vote

        // VOTE_TIME is in seconds and the scheduler counts ticks, 20 per second; 60 seconds is
        // 1200 ticks.
        task = Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(Core.getInstance(), this::end, Assets.VOTE_TIME * 20L); // Schedule end when finished
    }

    /**
     * Compares UUIDs instead of Player objects so a player who relogged still matches. Returns the
     * first match if the starter has several votes.
     */
    public static Voting findByStarter(Player starter) { // Find vote registered by player or returns null if not found
        for (Voting vote : votings.values()) {
            if (vote.starter.getUniqueId().equals(starter.getUniqueId())) return vote;
        }
        return null;
    }

    /**
     * Stops the scheduled end first, so a cancelled vote never kicks anyone or broadcasts a
     * result.
     */
    public void cancel() { // For cancelling vote
        Bukkit.getScheduler().cancelTask(task);
        votings.remove(suspect);
    }

    public Player getStarter() {
        return starter;
    }

    /**
     * Nothing here stops the same player being added twice or to both lists; callers must check
     * for an earlier vote.
     */
    public void yes(Player p) { // When player votes yes
        yesPlayers.add(p);
        for (Player pl : Bukkit.getOnlinePlayers()) {
            if (wg != null && !wg.containsWorld(pl.getWorld().getName())) continue; // Only send message to correct world
            Assets.sendMessage(pl, Assets.VOTED_YES_OTHER.replace("%voted_player%", p.getName()).replace("%kicking_player%", suspect.getName()).replace("%yes%", yesPlayers.size() + "").replace("%no%", noPlayers.size() + ""));
        }
    }

    public void no(Player p) { // When player votes no
        noPlayers.add(p);
        for (Player pl : Bukkit.getOnlinePlayers()) {
            if (wg != null && !wg.containsWorld(pl.getWorld().getName())) continue;
            Assets.sendMessage(pl, Assets.VOTED_NO_OTHER.replace("%voted_player%", p.getName()).replace("%kicking_player%", suspect.getName()).replace("%yes%", yesPlayers.size() + "").replace("%no%", noPlayers.size() + ""));
        }
    }

    /**
     * Removes only the first occurrence from each list.
     */
    public void retract(Player p) { // When player retracts their vote
        yesPlayers.remove(p);
        noPlayers.remove(p);
        for (Player pl : Bukkit.getOnlinePlayers()) {
            if (wg != null && !wg.containsWorld(pl.getWorld().getName())) continue;
            Assets.sendMessage(pl, Assets.RETRACTED_OTHER.replace("%voted_player%", p.getName()).replace("%kicking_player%", suspect.getName()).replace("%yes%", yesPlayers.size() + "").replace("%no%", noPlayers.size() + ""));
        }
    }

    public void end() {
        // A strict majority of yes over no is needed; a tie, including no votes at all, keeps the
        // player.
        if (yesPlayers.size() > noPlayers.size()) {
            StringBuilder screen = new StringBuilder();
            for (String str : Assets.KICK_SCREEN)
                screen.append(str).append("\n");
            // The result is still broadcast below after the kick, using the name of the now
            // disconnected suspect.
            suspect.kickPlayer(screen.toString());
        }

        for (Player pl : Bukkit.getOnlinePlayers()) {
            if (wg != null && !wg.containsWorld(pl.getWorld().getName())) continue;
            if (yesPlayers.size() > noPlayers.size()) {
                Assets.sendMessage(pl, Assets.KICKED_PLAYER.replace("%player%", suspect.getName()));
            } else {
                Assets.sendMessage(pl, Assets.NOT_KICKED_PLAYER.replace("%player%", suspect.getName()));
            }
        }

        // Removal happens last so the vote stays findable while the result is sent.
        votings.remove(suspect);
    }

    public Player getSuspect() {
        return suspect;
    }

    public WorldGroup getWg() {
        return wg;
    }

    public ArrayList<Player> getYesPlayers() {
        return yesPlayers;
    }

    public ArrayList<Player> getNoPlayers() {
        return noPlayers;
    }
}
