/*
 * Stand-in for the Bukkit API's BukkitTask, not the real one: a task the scheduler holds.
 */
package org.bukkit.scheduler;

public class BukkitTask {

    private final BukkitScheduler scheduler;
    final Runnable runnable;
    final long period;
    long nextRun;
    private boolean cancelled;

    /**
     * A task that first runs on tick nextRun.
     */
    BukkitTask(BukkitScheduler scheduler, Runnable runnable, long nextRun, long period) {
        this.scheduler = scheduler;
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    /**
     * Stops the task from running again.
     */
    public void cancel() {
        cancelled = true;
        scheduler.tasks.remove(this);
    }

    /**
     * Whether the task was cancelled.
     */
    public boolean isCancelled() {
        return cancelled;
    }
}
