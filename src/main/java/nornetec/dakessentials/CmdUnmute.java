/*
 * Handles /unmute by removing a name from the shared Main.mutelist and announcing it; it checks
 * the same permission as /mute.
 */
package nornetec.dakessentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdUnmute {

    public CmdUnmute(Player p, String cmd) {
        cmd = cmd.replace("/unmute ", "");
        String[] args = cmd.split("\\s+");
        if (!p.hasPermission("essentials.mute") && !p.hasPermission("essentials.*")) {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));
        } else if (args.length == 1) {
            String hrac = args[0];
            // The argument is looked up as typed, with no online-player lookup, so it must match
            // the entry CmdMute stored, which for an online player is their exact name.
            if (Main.mutelist.contains(hrac)) {
                Main.mutelist.remove(hrac);
                Bukkit.broadcastMessage(ChatColor.GOLD + Main.msgs.getString("player") + " " + ChatColor.RED + args[0] + ChatColor.GOLD + " " + Main.msgs.getString("wasunmuted"));
            } else {
                p.sendMessage(ChatColor.RED + Main.msgs.getString("notmuted").replaceAll("(&([a-f-l0-9]))", "§$2") + " /unmute <mutedplayer>");
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /unmute <player>");
        }
    }
}
