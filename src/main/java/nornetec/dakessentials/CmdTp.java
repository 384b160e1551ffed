/*
 * Handles /tp by teleporting the caller to the online player named by the single argument, then
 * sending the configured "teleporting" message.
 */
package nornetec.dakessentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdTp {

    public CmdTp(Player p, String cmd) {
        cmd = cmd.replace("/tp ", "");
        String[] args = cmd.split("\\s+");
        if (p.hasPermission("essentials.tp") || p.hasPermission("essentials.*")) {
            if (args.length == 1) {
                // Only the caller moves, to the target's location at this moment; more than one
                // word, such as "/tp A B", gives the usage message instead.
                if (Bukkit.getPlayer(args[0]) != null) {
                    p.teleport(Bukkit.getPlayer(args[0]));

                    p.sendMessage(Main.msgs.getString("teleporting").replaceAll("(&([a-f-l0-9]))", "§$2"));
                } else {
                    p.sendMessage(ChatColor.RED + Main.msgs.getString("notonline").replaceAll("(&([a-f-l0-9]))", "§$2"));
                }
            } else {
                p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /tp <player>");
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));
        }

    }
}
