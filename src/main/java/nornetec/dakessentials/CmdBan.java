/*
 * Handles the /ban command in the constructor: it checks permission, splits the text after "/ban "
 * into a nick and a reason, kicks a matching online player and then records the ban. The ban goes
 * to two shared stores in Main, a comma-joined nick list under "banned" and per-nick reason,
 * author and date entries in banreasons. Main.saveBans persists both before the server-wide
 * broadcast.
 */
package nornetec.dakessentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdBan {

    public CmdBan(Player p, String cmd) {
        cmd = cmd.replace("/ban ", "");
        // For "/ban Steve griefing spawn" this gives ["Steve", "griefing", "spawn"]; with fewer
        // than two words the usage message is sent instead.
        String[] args = cmd.split("\\s+");
        if (p.hasPermission("essentials.ban") || p.hasPermission("essentials.*")) {
            if (args.length >= 2) {
                // ban entries are stored under the lower-cased nick
                if (Main.banreasons.getString(args[0].toLowerCase() + ".reason") == null) {
                    String zprava = "";
                    int i = 0;
                    // Joins every word after the first, each followed by a space, so the example
                    // yields "griefing spawn " with a trailing space.
                    for (String arg : args) {
                        if (i == 0) {
                        } else {
                            zprava = zprava + arg + " ";
                        }
                        i++;
                    }
                    // The name match ignores case, so any capitalisation of the nick kicks the
                    // player, with the reason as the kick message.
                    for (Player pe : Bukkit.getOnlinePlayers()) {
                        if (pe.getName().equalsIgnoreCase(args[0])) {
                            pe.kickPlayer(zprava);
                        }
                    }
                    ban(args[0], zprava, p);
                } else {
                    p.sendMessage(ChatColor.RED + Main.msgs.getString("alreadybanned").replaceAll("(&([a-f-l0-9]))", "§$2"));
                }

            } else {
                p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /ban <player> <reason>");
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));
        }

    }

    public void ban(String nick, String reason, Player admin) {
        Main.banlist = Main.banlist + nick + ",";
        Main.bans.set("banned", Main.banlist);
        Main.banreasons.set(nick.toLowerCase() + ".reason", reason);
        Main.banreasons.set(nick.toLowerCase() + ".by", admin.getName());
        Main.banreasons.set(nick.toLowerCase() + ".date", Util.getDatum());
        Main.saveBans();
        Bukkit.broadcastMessage(ChatColor.GOLD + Main.msgs.getString("player") + " " + ChatColor.RED + nick + ChatColor.GOLD + " " + Main.msgs.getString("wasbanned")+ " " + ChatColor.RED + reason + ChatColor.GOLD + "!");
    }
}
