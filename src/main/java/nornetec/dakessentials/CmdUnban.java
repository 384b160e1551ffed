/*
 * Handles /unban for both kinds of entry in Main.banreasons. A name is looked up in lower case and
 * an address with its dots turned into dashes, matching the keys written by CmdBan and CmdBanip.
 */
package nornetec.dakessentials;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdUnban {

    public CmdUnban(Player p, String cmd) {
        cmd = cmd.replace("/unban ", "");
        String[] args = cmd.split("\\s+");
        if (p.hasPermission("essentials.unban") || p.hasPermission("essentials.*")) {
            if (args.length == 1) {
                String victim = "";
                // A single dot is enough to treat the argument as an address, while a name like
                // "Steve" becomes the key "steve".
                if (args[0].contains(".")) {
                    victim = args[0].replaceAll("\\.", "-");
                } else {
                    victim = args[0].toLowerCase();
                }
                if (Main.banreasons.getString(victim + ".reason") != null) {
                    // Setting the nick's whole section to null removes its reason, by and date
                    // entries at once before saving.
                    Main.banreasons.set(victim, null);
                    Main.saveBans();
                    p.sendMessage(ChatColor.GOLD + Main.msgs.getString("player") + " " + args[0] + " " + Main.msgs.getString("unbaned").replaceAll("(&([a-f-l0-9]))", "§$2"));
                } else {
                    p.sendMessage(ChatColor.RED + Main.msgs.getString("nobanned").replaceAll("(&([a-f-l0-9]))", "§$2"));
                }
            } else {
                p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /unban <player/ip>");
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));
        }
    }
}
