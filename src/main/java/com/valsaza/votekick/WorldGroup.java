package com.valsaza.votekick;

import java.util.ArrayList;
import java.util.List;

public class WorldGroup {

    private ArrayList<String> worlds = new ArrayList<>(); // Names of the worlds in the group

    public void addWorld(String name) {
        worlds.add(name);
    }

    public void addAllWorlds(List<String> names) {
        worlds.addAll(names);
    }

    /**
     * With per world voting off every name matches, so findByName then returns the first group if
     * any exist.
     */
    public boolean containsWorld(String name) { // If the given name is in the group, or per world voting is off
        return worlds.contains(name) || !Assets.PER_WORLD_VOTE;
    }

    public ArrayList<String> getWorlds() {
        return worlds;
    }

    /**
     * Returns null when no group contains the world, for example an empty group list.
     */
    public static WorldGroup findByName(String name) { // Find world group by name of world it contains
        for (WorldGroup wg : Assets.WORLD_GROUPS) {
            if (wg.containsWorld(name)) return wg;
        }
        return null;
    }

}
