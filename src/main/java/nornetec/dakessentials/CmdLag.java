/*
 * Handles /lag by sending the caller five status lines. They show the minutes since
 * Main.starttime, the current TPS from Lag.getTPS colored by getColor, and the JVM's maximum,
 * allocated and free memory in megabytes.
 */
package nornetec.dakessentials;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdLag {

    public CmdLag(Player p, String cmd) {

        if (p.hasPermission("essentials.lag") || p.hasPermission("essentials.*")) {
            long now = System.currentTimeMillis();
            double uptime = (now - Main.starttime) / 1000 / 60;
            double tps = Lag.getTPS();

            p.sendMessage("&6Uptime: &c".replaceAll("(&([a-f-l0-9]))", "§$2") + uptime + " minut");
            p.sendMessage("&6Actual TPS: ".replaceAll("(&([a-f-l0-9]))", "§$2") + getColor(tps) + tps);
            // Runtime reports bytes, and dividing by 1024 twice gives whole megabytes, so
            // 536870912 bytes shows as 512 MB.
            p.sendMessage("&6Maximum memory: &c".replaceAll("(&([a-f-l0-9]))", "§$2") + Runtime.getRuntime().maxMemory() / 1024 / 1024 + " MB.");
            p.sendMessage("&6Allocated memory: &c".replaceAll("(&([a-f-l0-9]))", "§$2") + Runtime.getRuntime().totalMemory() / 1024 / 1024 + " MB.");
            p.sendMessage("&6Free memory: &c".replaceAll("(&([a-f-l0-9]))", "§$2") + Runtime.getRuntime().freeMemory() / 1024 / 1024 + " MB.");

        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));
        }
    }

    /**
     * Later checks override earlier ones: below 15 gives red, 15 up to 18 gives yellow, and 18 and
     * above gives green. So 14.9 is red, 16.0 yellow and 19.5 green.
     */
    private ChatColor getColor(double tps) {
        ChatColor color = ChatColor.GREEN;
        if (tps < 15.0D) {
            color = ChatColor.RED;
        }
        if (tps >= 15.0D) {
            color = ChatColor.YELLOW;
        }
        if (tps >= 18.0D) {
            color = ChatColor.GREEN;
        }
        return color;
    }
}
