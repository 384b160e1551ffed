/*
 * Handles /mute by adding one name to the shared Main.mutelist, which CmdUnmute removes from, and
 * announcing the mute to everyone.
 */
package nornetec.dakessentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdMute {

    public CmdMute(Player p, String cmd) {
        cmd = cmd.replace("/mute ", "");
        String[] args = cmd.split("\\s+");
        if (p.hasPermission("essentials.mute") || p.hasPermission("essentials.*")) {
            // One word is required; extra words, such as a reason, give the usage message.
            if (args.length == 1) {
                // The stored entry, and so the check, is the exact name of an online player,
                // otherwise the text as typed.
                if (!Main.mutelist.contains(Bukkit.getPlayer(args[0]) != null ? Bukkit.getPlayer(args[0]).getName() : args[0])) {
                    if (Bukkit.getPlayer(args[0]) != null) {
                        Player pp = Bukkit.getPlayer(args[0]);
                        Main.mutelist.add(pp.getName());
                    } else {
                        // Offline names are not checked against any known player, so any word is
                        // accepted and stored.
                        Main.mutelist.add(args[0]);
                    }
                    // The announcement uses the text as typed, not the stored name, so it can
                    // differ in case from the list entry.
                    Bukkit.broadcastMessage(ChatColor.GOLD + Main.msgs.getString("player") + " " + ChatColor.RED + args[0] + ChatColor.GOLD + " " + Main.msgs.getString("wasmuted"));
                } else {
                    p.sendMessage(ChatColor.RED + Main.msgs.getString("alreadymuted").replaceAll("(&([a-f-l0-9]))", "§$2"));
                }

            } else {
                p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /mute <player>");
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));
        }

    }

}
