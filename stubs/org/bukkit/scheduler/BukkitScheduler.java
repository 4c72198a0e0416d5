// Stand-in for Bukkit's scheduler: tasks run on the stand-in Server's ticks, 20 a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private static class Task {
        int id;
        Runnable run;
        long due;    // Tick to run at
        long period; // Ticks between runs, or -1 to run once
    }

    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private int lastId;

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable run, long delay) {
        return scheduleSyncRepeatingTask(plugin, run, delay, -1);
    }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable run, long delay, long period) {
        Task task = new Task();
        task.id = ++lastId;
        task.run = run;
        task.due = tick + delay;
        task.period = period;
        tasks.add(task);
        return task.id;
    }

    public void cancelTask(int id) {
        tasks.removeIf(task -> task.id == id);
    }

    /**
     * One tick passes: every due task runs, and one that throws is reported without stopping the others.
     */
    public void tick() {
        tick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due > tick || !tasks.contains(task)) continue; // Not due, or cancelled by an earlier task
            if (task.period < 0) tasks.remove(task);
            else task.due += task.period;
            try {
                task.run.run();
            } catch (RuntimeException e) {
                Bukkit.getServer().print("server", "task " + task.id + " threw " + e);
            }
        }
    }
}
