// Stand-in for Bukkit's static entry point: each call is handed on to the running stand-in Server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    /**
     * The online player of that name, whatever its case, or null.
     */
    public static Player getPlayer(String name) {
        // Only exact names match here. Bukkit also matches a name by its prefix.
        return server.players.get(name.toLowerCase());
    }

    public static Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(server.players.values());
    }

    public static List<World> getWorlds() {
        return new ArrayList<>(server.worlds.values());
    }

    public static World getWorld(String name) {
        return server.worlds.get(name);
    }
}
