/*
 * Handles the ballot commands against a vote already running on the named player, looked up in
 * Voting.votings by that player. Checks run in a fixed order: player sender, votekick.use
 * permission, an online target that has a vote, and a voter who is neither its suspect nor its
 * starter; only then does the command name choose yes, no or retract.
 */
package com.valsaza.votekick.commands;

import com.valsaza.votekick.Assets;
import com.valsaza.votekick.Voting;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VoteCommand implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender cs, Command cmd, String label,
			String[] args) {
		if(!(cs instanceof Player)) {
			Assets.sendMessage(cs, Assets.CONSOLE_CANNOT_USE);
			return true;
		}
		// Only players get this far; the console and command blocks were refused above.
		Player p = (Player)cs;
		if(!p.hasPermission("votekick.use")) {
			Assets.sendMessage(p, Assets.NO_PERM);
			return true;
		}
		if(args.length == 0) {
			Assets.sendMessage(p, "&cPlease specify a player to vote!");
			return true;
		}
		Player target = Bukkit.getPlayer(args[0]);
		if(target == null) {
			Assets.sendMessage(p, Assets.PLAYER_NOT_FOUND);
			return true;
		}
		if(!Voting.votings.containsKey(target)) {
			Assets.sendMessage(p, Assets.NOT_VOTING_PLAYER);
			return true;
		}
		Voting vote = Voting.votings.get(target);
		// The suspect and the starter are compared by reference and may not vote in their own
		// vote.
		if(vote.getSuspect() == p || vote.getStarter() == p) {
			Assets.sendMessage(p, Assets.CANNOT_VOTE_THIS_VOTE);
			return true;
		}
		//Vote!
		if(cmd.getName().equalsIgnoreCase("votekickyes")) {
			// One ballot per player: a recorded yes or no blocks both commands, so switching sides
			// needs a retract first.
			if(vote.getYesPlayers().contains(p) || vote.getNoPlayers().contains(p)) {
				Assets.sendMessage(p, Assets.ALREADY_VOTED);
				return true;
			}
			Assets.sendMessage(p, Assets.VOTED_YES_OWNER);
			vote.yes(p);
			return true;
		}
		else if(cmd.getName().equalsIgnoreCase("votekickno")) {
			if(vote.getYesPlayers().contains(p) || vote.getNoPlayers().contains(p)) {
				Assets.sendMessage(p, Assets.ALREADY_VOTED);
				return true;
			}
			Assets.sendMessage(p, Assets.VOTED_NO_OWNER);
			vote.no(p);
			return true;
		}
		else if(cmd.getName().equalsIgnoreCase("votekickretract")) {
			// Retracting needs a prior ballot on either side.
			if(!vote.getYesPlayers().contains(p) && !vote.getNoPlayers().contains(p)) {
				Assets.sendMessage(p, Assets.NOT_VOTED);
				return true;
			}
			Assets.sendMessage(p, Assets.RETRACTED_OWNER);
			vote.retract(p);
			return true;
		}
		// Any other command name is ignored, and returning true keeps Bukkit from printing a usage
		// message.
		return true;
	}

}
