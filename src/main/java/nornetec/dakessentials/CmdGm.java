/*
 * Handles /gm by switching the caller's own game mode: "0" gives survival, "1" creative and "2"
 * adventure.
 */
package nornetec.dakessentials;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public class CmdGm {

    public CmdGm(Player p, String cmd) {
        cmd = cmd.replace("/gm ", "");
        String[] args = cmd.split("\\s+");

        if (p.hasPermission("essentials.gm") || p.hasPermission("essentials.*")) {
            // Exactly one word is needed. A bare "/gm" has no trailing space to strip, so it stays
            // as the single word "/gm" and reaches the usage message below as an unknown mode.
            if (args.length == 1) {
                if (args[0].equals("1")) {
                    p.setGameMode(GameMode.CREATIVE);

                } else if (args[0].equals("0")) {
                    p.setGameMode(GameMode.SURVIVAL);
                } else if (args[0].equals("2")) {
                    p.setGameMode(GameMode.ADVENTURE);
                } else {
                    // Any word other than the three modes ends here with the usage message and no
                    // mode change.
                    if (!args[0].equals("0") || !args[0].equals("1") || !args[0].equals("2")) {
                        p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /gm <0/1/2>");
                        return;
                    }

                }
            } else {
                p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /gm <0/1/2>");
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));

        }
    }
}
