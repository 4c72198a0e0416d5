/*
 * Starts, cancels or reloads vote-kicks depending on the command name. Starting runs a chain of
 * refusals (sender, arguments, permission, existing vote, cooldown, target, world group and player
 * count), then creates a Voting and broadcasts the reason with clickable yes, no and retract
 * buttons to the group before recording a cooldown. Cancelling finds the vote by its starter and
 * tells the same group.
 */
package com.valsaza.votekick.commands;

import com.valsaza.votekick.Assets;
import com.valsaza.votekick.Voting;
import com.valsaza.votekick.WorldGroup;

import java.util.HashMap;
import java.util.UUID;

import mkremins.fanciful.FancyMessage;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VotekickCommand implements CommandExecutor{

	/**
	 * Maps a starter's UUID to the number shown as %seconds% on a refused attempt; while an entry
	 * exists, new votes are refused unless the player holds votekick.disable.cooldown.
	 */
	public static HashMap<UUID,Integer> cooldown = new HashMap<UUID,Integer>();
	
	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label,
			String[] args) {
		if(cmd.getName().equalsIgnoreCase("votekick")) {
			if(!(cs instanceof Player)) {
				Assets.sendMessage(cs, Assets.CONSOLE_CANNOT_USE);
				return true;
			}
			Player p = (Player)cs;
			// A target and at least one reason word are required: "/votekick name" shows usage,
			// "/votekick name spamming chat" goes on.
			if(args.length == 0 || args.length == 1) {
				Assets.sendMessage(p, Assets.USAGE);
				return true;
			}
			if(!p.hasPermission("votekick.use")) {
				Assets.sendMessage(p, Assets.NO_PERM);
				return true;
			}
			// Each player may run only one vote they started.
			if(Voting.findByStarter(p) != null) {
				Assets.sendMessage(p, Assets.ALREADY_A_VOTE);
				return true;
			}
			if(cooldown.containsKey(p.getUniqueId())) {
				if(!p.hasPermission("votekick.disable.cooldown")) {
					Assets.sendMessage(p, Assets.COOLDOWN_MESSAGE.replace("%seconds%", cooldown.get(p.getUniqueId())+""));
					return true;
				}
				else {
					// Bypass holders have any stale entry dropped rather than being blocked.
					cooldown.remove(p.getUniqueId());
				}
			}
			Player target = Bukkit.getPlayer(args[0]);
			if(target == null) {
				Assets.sendMessage(p, Assets.PLAYER_NOT_FOUND);
				return true;
			}
			if(Voting.votings.containsKey(target)) {
				Assets.sendMessage(p, Assets.ALREADY_VOTING_PLAYER);
				return true;
			}
			if(target == p) {
				Assets.sendMessage(p, Assets.CANNOT_VOTE_SELF);
				return true;
			}
			if(target.hasPermission("votekick.special")) {
				Assets.sendMessage(p, Assets.CANNOT_VOTE_PLAYER);
				return true;
			}
			// Without a group for the starter's world, the world and player-count checks are
			// skipped and the broadcast reaches every online player.
			WorldGroup wg = WorldGroup.findByName(p.getWorld().getName());
			if(wg != null) {
				if(!wg.containsWorld(target.getWorld().getName())) {
					Assets.sendMessage(p, Assets.CANNOT_START_VOTE_WORLD);
					return true;
				}
				// Players are summed over all of the group's worlds, skipping worlds that are not
				// loaded; starter, target and one more player make 3, which passes.
				int pcount = 0;
				for(String wname : wg.getWorlds()) {
					World w = Bukkit.getWorld(wname);
					if(w != null) {
						pcount += w.getPlayers().size();
					}
				}
				if(pcount < 3) {
					Assets.sendMessage(p, Assets.CANNOT_START_VOTE_PLAYERCOUNT);
					return true;
				}
			}
			// The reason joins args[1] onward with single spaces, e.g. ["name","spamming","chat"]
			// gives "spamming chat".
			StringBuilder reasonBuilder = new StringBuilder();
			for(int i = 1; i < args.length; i ++) {
				if(i != 1) {
					reasonBuilder.append(" ");
				}
				reasonBuilder.append(args[i]);
			}
			new Voting(p, target, wg);
			for(Player pl : Bukkit.getOnlinePlayers()) {
				if(wg != null && !wg.containsWorld(pl.getWorld().getName())) {
					continue;
				}
				pl.sendMessage(Assets.PREFIX + " " + Assets.VOTE_STARTED_PLAYER.replace("%player%", p.getName()).replace("%player_in_vote%", target.getName()).replace("%cause%", reasonBuilder.toString()).replace("%time%", Assets.VOTE_TIME+""));
				// Each button runs a ballot command with the target's name as its first argument.
				new FancyMessage(Assets.YES).command("/votekickyes " + target.getName()).send(pl);
				new FancyMessage(Assets.NO).command("/votekickno " + target.getName()).send(pl);
				new FancyMessage(Assets.RETRACT).command("/votekickretract " + target.getName()).send(pl);
				// Only the starter gets the cancel button.
				if(p == pl) {
					new FancyMessage(Assets.CANCEL).command("/votekickcancel").send(pl);
				}
			}
			// The cooldown is set only after the vote is created, so refused attempts do not start
			// one.
			if(!p.hasPermission("votekick.disable.cooldown")) {
				cooldown.put(p.getUniqueId(), Assets.COOLDOWN_TIME);
			}
			return true;
		}
		else if(cmd.getName().equalsIgnoreCase("votekickreload")) {
			// Reload has no Player check, so the console can run it.
			if(!cs.hasPermission("votekick.reload")) {
				Assets.sendMessage(cs, Assets.NO_PERM);
				return true;
			}
			Assets.reload();
			Assets.sendMessage(cs, Assets.RELOADED);
			return true;
		}
		else if(cmd.getName().equalsIgnoreCase("votekickcancel")) {
			if(!(cs instanceof Player)) {
				Assets.sendMessage(cs, Assets.CONSOLE_CANNOT_USE);
				return true;
			}
			Player p = (Player)cs;
			// Lookup by starter means only the player who started a vote can cancel it.
			Voting vote = Voting.findByStarter(p);
			if(vote == null) {
				Assets.sendMessage(cs, Assets.NO_ONGOING_VOTE);
				return true;
			}
			vote.cancel();
			Assets.sendMessage(cs, Assets.CANCELLED_VOTE);
			// Recipients are the vote's own world group, wherever the canceller is now.
			WorldGroup wg = vote.getWg();
			for(Player pl : Bukkit.getOnlinePlayers()) {
				if(wg != null && !wg.containsWorld(pl.getWorld().getName())) {
					continue;
				}
				// The canceller already got CANCELLED_VOTE, so only the others get the named
				// version.
				if(pl != p) {
					Assets.sendMessage(pl, Assets.CANCELLED_VOTE_OTHERS.replace("%player%", p.getName()).replace("%player_in_vote%", vote.getSuspect().getName()));
				}
			}
			return true;
		}
		return true;
	}

}
