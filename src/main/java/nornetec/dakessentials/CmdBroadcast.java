/*
 * Handles /broadcast by sending every online player a colored prefix followed by the command text,
 * with "&" color codes such as "&6" turned into section-sign codes.
 */
package nornetec.dakessentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdBroadcast {

    public CmdBroadcast(Player p, String cmd) {
        cmd = cmd.replace("/broadcast ", "");
        String[] args = cmd.split("\\s+");
        if (p.hasPermission("essentials.broadcast") || p.hasPermission("essentials.*")) {
            String zprava = "";
            // All words are kept and rejoined with single spaces plus a trailing one, so runs of
            // whitespace in the text collapse to one space.
            for (String arg : args) {
                zprava = zprava + arg + " ";
            }
            for (Player pe : Bukkit.getOnlinePlayers()) {
                pe.sendMessage("&6[&4Broadcast&6]&a ".replaceAll("(&([a-f-l0-9]))", "§$2") + zprava.replaceAll("(&([a-f-l0-9]))", "§$2"));
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));

        }

    }
}
