// Stand-in for the Bukkit API: an online player whose changes the server prints.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender
{
	private final Server server;
	private final String name;
	private final InetSocketAddress address;
	private final Set<String> permissions;
	private final Set<PotionEffectType> effects = new HashSet<PotionEffectType>();
	private final Set<Player> hidden = new HashSet<Player>();
	private Location location;
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(Server server, String name, InetSocketAddress address, Set<String> permissions, Location location)
	{
		this.server = server;
		this.name = name;
		this.address = address;
		this.permissions = permissions;
		this.location = location;
	}

	public String getName()
	{
		return name;
	}

	public InetSocketAddress getAddress()
	{
		return address;
	}

	/** Only the permissions the player was given; wildcards mean nothing to the server. */
	public boolean hasPermission(String permission)
	{
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message)
	{
		server.print("[" + name + "] " + message);
	}

	public boolean isOnline()
	{
		return server.getOnlinePlayers().contains(this);
	}

	/** Removes the player from the server; a second kick does nothing. */
	public void kickPlayer(String reason)
	{
		// No event fires here, whereas in Bukkit a kick goes through PlayerKickEvent and a quit
		// event.
		if (server.remove(this))
		{
			server.print(name + " was kicked: " + reason);
		}
	}

	public Location getLocation()
	{
		return location;
	}

	public boolean teleport(Location to)
	{
		// Always succeeds without an event, whereas Bukkit fires PlayerTeleportEvent and returns
		// false when that event is cancelled.
		location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ(), to.getYaw(), to.getPitch());
		server.print(name + " is now at " + location);
		return true;
	}

	public boolean teleport(Player to)
	{
		return teleport(to.getLocation());
	}

	public GameMode getGameMode()
	{
		return gameMode;
	}

	public void setGameMode(GameMode mode)
	{
		gameMode = mode;
		server.print(name + "'s game mode is now " + mode);
	}

	public boolean addPotionEffect(PotionEffect effect)
	{
		// Only the type is kept, so the effect never wears off, whereas in Bukkit it ends after
		// its duration.
		effects.add(effect.getType());
		server.print(name + " gets " + effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type)
	{
		effects.remove(type);
		server.print(name + " loses " + type);
	}

	public boolean hasPotionEffect(PotionEffectType type)
	{
		return effects.contains(type);
	}

	public void hidePlayer(Player other)
	{
		hidden.add(other);
		server.print(name + " can no longer see " + other.getName());
	}

	public void showPlayer(Player other)
	{
		hidden.remove(other);
		server.print(name + " can see " + other.getName() + " again");
	}

	public boolean canSee(Player other)
	{
		return !hidden.contains(other);
	}
}
