// Stand-in for the Bukkit API: runs delayed and repeating tasks by ticks, on the main thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
	private static class Task
	{
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long next;

		Task(Plugin plugin, Runnable runnable, long next, long period)
		{
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period)
	{
		tasks.add(new Task(plugin, task, tick + Math.max(delay, 1), period));
		return tasks.size();
	}

	public void runTaskLater(Plugin plugin, Runnable task, long delay)
	{
		scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	public void cancelTasks(Plugin plugin)
	{
		tasks.removeIf(t -> t.plugin == plugin);
	}

	/** One tick: runs every task that is due, in the order they were scheduled. */
	public void mainThreadHeartbeat()
	{
		tick++;
		for (Task t : new ArrayList<Task>(tasks))
		{
			if (t.next <= tick)
			{
				t.runnable.run();
				if (t.period > 0)
				{
					t.next = tick + t.period;
				}else
				{
					tasks.remove(t);
				}
			}
		}
	}
}
