/*
 * Handles /kick: after the permission and argument checks, it finds the online player whose name
 * equals the first word, ignoring case. It kicks that player with the remaining words as the
 * reason and announces it to the whole server. If no online name matches, only the caller is told
 * the player is not online.
 */
package nornetec.dakessentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdKick {

    public CmdKick(Player p, String cmd) {
        cmd = cmd.replace("/kick ", "");
        String[] args = cmd.split("\\s+");
        if (p.hasPermission("essentials.kick") || p.hasPermission("essentials.*")) {
            if (args.length >= 2) {
                String zprava = "";
                int i = 0;
                for (String arg : args) {
                    if (i == 0) {
                    } else {
                        zprava = zprava + arg + " ";
                    }
                    i++;
                }
                boolean real = false;
                // Bukkit.getPlayer is only a first filter; the loop then demands a whole-name
                // match ignoring case. real stays false when getPlayer found someone but no name
                // matches exactly.
                if (Bukkit.getPlayer(args[0]) != null) {
                    for (Player pe : Bukkit.getOnlinePlayers()) {
                        if (pe.getName().equalsIgnoreCase(args[0])) {
                            kick(pe, zprava);
                            real = true;
                        }
                    }
                    if (!real) {
                        p.sendMessage(ChatColor.RED + Main.msgs.getString("notonline").replaceAll("(&([a-f-l0-9]))", "§$2"));
                    }
                } else {
                    p.sendMessage(ChatColor.RED + Main.msgs.getString("notonline").replaceAll("(&([a-f-l0-9]))", "§$2"));
                }
            } else {
                p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /kick <player> <reason>");
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));

        }

    }

    /**
     * The reason is both the kick message shown to the player and the text in the server-wide
     * announcement.
     */
    private void kick(Player p, String reason) {

        p.kickPlayer(reason);
        Bukkit.broadcastMessage(ChatColor.GOLD + Main.msgs.getString("player") + " " + ChatColor.RED + p.getName() + ChatColor.GOLD + " " + Main.msgs.getString("waskicked") + " " + ChatColor.RED + reason + ChatColor.GOLD + "!");
    }
}
