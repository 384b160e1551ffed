// Stand-in for the Bukkit API: the four lines a player writes on a sign, "" where blank.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class SignChangeEvent extends PlayerEvent
{
	private final String[] lines = new String[4];

	public SignChangeEvent(Player player, String[] written)
	{
		super(player);
		for (int i = 0; i < 4; i++)
		{
			lines[i] = i < written.length && written[i] != null ? written[i] : "";
		}
	}

	public String getLine(int index)
	{
		return lines[index];
	}

	public void setLine(int index, String line)
	{
		lines[index] = line;
	}
}
