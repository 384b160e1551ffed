// Stand-in for the Bukkit API: finds listeners' @EventHandler methods and calls them by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
	private record Handler(Plugin plugin, Listener listener, Method method)
	{
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	public void registerEvents(Listener listener, Plugin plugin)
	{
		for (Method m : listener.getClass().getMethods())
		{
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1)
			{
				handlers.add(new Handler(plugin, listener, m));
			}
		}
		handlers.sort(Comparator.comparing(h -> h.method().getAnnotation(EventHandler.class).priority()));
	}

	/** Drops the plugin's listeners and tasks, then disables it, which calls its onDisable. */
	public void disablePlugin(Plugin plugin)
	{
		// Listeners and tasks are dropped before onDisable runs, whereas Bukkit calls onDisable
		// first.
		handlers.removeIf(h -> h.plugin() == plugin);
		Bukkit.getScheduler().cancelTasks(plugin);
		((JavaPlugin) plugin).setEnabled(false);
	}

	public void callEvent(PlayerEvent event)
	{
		// Every matching handler runs even on a cancelled event; Bukkit skips handlers marked
		// ignoreCancelled then.
		for (Handler h : handlers)
		{
			Method m = h.method();
			if (m.getParameterTypes()[0].isInstance(event))
			{
				try
				{
					m.invoke(h.listener(), event);
				}catch (InvocationTargetException e)
				{
					System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + m.getName());
					e.getCause().printStackTrace();
				}catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
