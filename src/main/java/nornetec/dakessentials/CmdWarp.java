/*
 * Handles a "/warp <name>" command typed by a player: the text after the prefix is split on
 * whitespace, then general and per-warp permissions are checked, then the warp's stored position
 * is read from the shared Main.warps and the player is teleported there. Every reply text comes
 * from Main.msgs, so Main must have loaded both configurations first.
 */
package nornetec.dakessentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class CmdWarp
{
	public CmdWarp(Player p, String cmd)
	{
		// Only "/warp " with its trailing space is removed, so "/warp a b" leaves two arguments
		// and gets the usage reply, while a bare "/warp" stays as one argument named "/warp".
		cmd = cmd.replace("/warp ", "");
		String[] args = cmd.split("\\s+");	
		if (p.hasPermission("essentials.warp") || p.hasPermission("essentials.*"))
		{
			if (args.length == 1)
			{
				String warpname = args[0];
				// Access is granted per warp name, or for every warp through the wildcard node.
				if (p.hasPermission("essentials.warp."+warpname) || p.hasPermission("essentials.warp.*"))
				{
					// A warp exists when it has a stored x, which may be 0.
					if (Main.warps.contains(warpname + ".x"))
					{
						// Coordinates are stored as whole block numbers, and a missing y or z
						// reads as 0.
						int X =	Main.warps.getInt(warpname + ".x");
						int Y = Main.warps.getInt(warpname + ".y");
						int Z= Main.warps.getInt(warpname + ".z");
						Float yaw = (float)Main.warps.getDouble(warpname + ".yaw");
						Float pitch = (float)Main.warps.getDouble(warpname + ".pich");
						// offset to the centre of the block
						double betterx = 0;
						double betterz = 0;
						// Each sign combination of X and Z sets both offsets to 0.5, so the player
						// lands at the block's centre; for example X = -3 gives -2.5, the middle
						// of the block spanning -3 to -2.
						if (X >= 0 && Z <= 0)
						{
							betterx = 0.5;
							betterz = 0.5;
						}
						if (X >= 0 && Z >= 0)
						{
							betterx = 0.5;
							betterz = 0.5;
						}
						if(X <= 0 && Z >= 0)
						{
							betterx = 0.5;
							betterz = 0.5;
						}
						if(X <= 0 && Z <= 0)
						{
							betterx = 0.5;
							betterz = 0.5;
						}
						// The world is looked up by its stored name, and Bukkit.getWorld gives
						// null when no loaded world has that name.
						Location lokace = new Location(Bukkit.getWorld(Main.warps.getString(warpname +".world")), X + betterx, Y, Z + betterz);
						lokace.setPitch(pitch);
						lokace.setYaw(yaw);
						p.teleport(lokace);
						// Each "&" followed by a code character becomes "§" plus that character,
						// which turns it into a chat formatting code.
						p.sendMessage(ChatColor.GOLD + Main.msgs.getString("warping").replaceAll("(&([a-f-l0-9]))", "§$2"));
					}else
					{
						p.sendMessage(ChatColor.RED + Main.msgs.getString("warpnotexists").replaceAll("(&([a-f-l0-9]))", "§$2"));
					}
				}else
				{
					p.sendMessage(ChatColor.RED + Main.msgs.getString("nowarpperm").replaceAll("(&([a-f-l0-9]))", "§$2"));
				}
			}else
			{
				p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /warp <warpname>");
			}
		}else
		{
			p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));
		}
	}
	
	
}
