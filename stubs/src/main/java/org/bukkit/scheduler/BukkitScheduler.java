/*
 * Stand-in for the Bukkit API's scheduler, not the real one: tasks wait a number of ticks and run
 * on the server's thread when the tick that they fall due on passes; asynchronous tasks alike.
 */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Runs the task on the next tick.
     */
    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, 0);
    }

    /**
     * Runs the task on the next tick, away from the server's work.
     */
    public BukkitTask runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        return runTask(plugin, task);
    }

    /**
     * Runs the task after delay ticks, then every period ticks while period is above zero.
     */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(this, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /**
     * Runs the task after delay ticks, then every period ticks, away from the server's work.
     */
    public BukkitTask runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period);
    }

    /**
     * Lets one tick pass: every task due runs, and a timer waits for its next run.
     */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.isCancelled() || task.nextRun > currentTick) {
                continue;
            }
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                tasks.remove(task);
            }
            task.runnable.run();
        }
    }
}
