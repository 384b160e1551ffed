// Stand-in for the Bukkit API: the player gets in only when the result ends ALLOWED.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent
{
	public enum Result
	{
		ALLOWED, KICK_FULL
	}

	private Result result;

	public PlayerLoginEvent(Player player, Result result)
	{
		super(player);
		this.result = result;
	}

	public Result getResult()
	{
		return result;
	}

	public void allow()
	{
		result = Result.ALLOWED;
	}
}
