// Stand-in for the Bukkit API: finds listeners' @EventHandler methods and calls them by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;

public class PluginManager
{
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<Map.Entry<Listener, Method>>();

	public void registerEvents(Listener listener, Plugin plugin)
	{
		for (Method m : listener.getClass().getMethods())
		{
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1)
			{
				handlers.add(Map.entry(listener, m));
			}
		}
		handlers.sort(Comparator.comparing(h -> h.getValue().getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(PlayerEvent event)
	{
		for (Map.Entry<Listener, Method> h : handlers)
		{
			Method m = h.getValue();
			if (m.getParameterTypes()[0].isInstance(event))
			{
				try
				{
					m.invoke(h.getKey(), event);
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
