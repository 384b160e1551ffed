// Stand-in for the Bukkit API: the static door to the one running server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	private static Server server;

	private Bukkit()
	{
	}

	public static Server getServer()
	{
		return server;
	}

	public static void setServer(Server running)
	{
		server = running;
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}

	public static Collection<Player> getOnlinePlayers()
	{
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(String name)
	{
		return server.getPlayer(name);
	}

	public static World getWorld(String name)
	{
		return server.getWorld(name);
	}

	/**
	 * Only online players get it here; Bukkit also sends it to the console.
	 */
	public static int broadcastMessage(String message)
	{
		Collection<Player> players = server.getOnlinePlayers();
		for (Player p : players)
		{
			p.sendMessage(message);
		}
		return players.size();
	}
}
