/*
 * Plugin entry point. On enable it stores itself as the shared instance, writes the default config
 * if absent, loads the Assets values, binds each command name to a new executor, and starts a
 * repeating task that counts down the static cooldown map in VotekickCommand.
 */
package com.valsaza.votekick;

import com.valsaza.votekick.commands.VoteCommand;
import com.valsaza.votekick.commands.VotekickCommand;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

    private static Core ins;

    public static Core getInstance() {return ins;}

    @Override
    public void onEnable() {
        // Must run before Assets.init, which reads the config through getInstance().
        ins = this;
        saveDefaultConfig();
        Assets.init();

        getCommand("votekick").setExecutor(new VotekickCommand());
        getCommand("votekickreload").setExecutor(new VotekickCommand());
        getCommand("votekickcancel").setExecutor(new VotekickCommand());
        getCommand("votekickyes").setExecutor(new VoteCommand());
        getCommand("votekickno").setExecutor(new VoteCommand());
        getCommand("votekickretract").setExecutor(new VoteCommand());

        // Every 5 seconds, count the cooldowns down by 5
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {
            // Iterates a copy of the keys, so removing an entry doesn't break the loop.
            for (UUID id : new ArrayList<>(VotekickCommand.cooldown.keySet())) {
                int cd = VotekickCommand.cooldown.get(id);
                // Example: a value of 3 is removed, while 5 becomes 0 and is removed on the next
                // run.
                if (cd < 5) {
                    VotekickCommand.cooldown.remove(id);
                } else {
                    VotekickCommand.cooldown.put(id, cd - 5);
                }
            }
        }, 20L, 20L * 5L);
    }

    @Override
    public void onDisable() {

    }
}
