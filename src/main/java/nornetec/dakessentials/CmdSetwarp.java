/*
 * Handles /setwarp and /createwarp by saving the caller's current block position, facing, world
 * name and creator under the warp name in Main.warps. It then adds the name to the "Warplist"
 * string list and persists the result with Main.saveWarps.
 */
package nornetec.dakessentials;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdSetwarp {

    public CmdSetwarp(Player p, String cmd) {
        // Both prefixes are stripped so either command name leads to the same handling; for
        // "/createwarp spawn" the first replace changes nothing and the second leaves "spawn".
        cmd = cmd.replace("/setwarp ", "").replace("/createwarp ", "");
        String[] args = cmd.split("\\s+");

        if (p.hasPermission("essentials.setwarp") || p.hasPermission("essentials.*")) {
            if (args.length == 1) {
                String warpname = args[0];
                // Coordinates are stored as block integers, so a standing x of 10.7 is saved as
                // 10, while yaw and pitch keep their float values. Pitch is stored under the key
                // "pich", the name readers of these entries must use.
                Main.warps.set(warpname + ".x", p.getLocation().getBlockX());
                Main.warps.set(warpname + ".y", p.getLocation().getBlockY());
                Main.warps.set(warpname + ".z", p.getLocation().getBlockZ());
                Main.warps.set(warpname + ".yaw", p.getLocation().getYaw());
                Main.warps.set(warpname + ".pich", p.getLocation().getPitch());
                Main.warps.set(warpname + ".world", p.getLocation().getWorld().getName());
                Main.warps.set(warpname + ".creator", p.getName());
                // Setting an existing name overwrites its data and keeps one entry in Warplist.
                List<String> warplist = Main.warps.getStringList("Warplist");
                if (!warplist.contains(warpname)) {
                    warplist.add(warpname);
                }
                Main.warps.set("Warplist", warplist);
                Main.saveWarps();
                p.sendMessage("&6Warp ".replaceAll("(&([a-f-l0-9]))", "§$2") + ChatColor.RED + warpname + ChatColor.GOLD + " " + Main.msgs.getString("created").replaceAll("(&([a-f-l0-9]))", "§$2"));
            } else {
                p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /setwarp <warpname>");
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));

        }
    }
}
