/*
 * Handles the /banip command in the constructor, recording a ban in Main.banreasons keyed by an IP
 * address whose dots are turned into dashes. When the first argument names an online player, that
 * player is kicked, and their connection address is banned and also appended to the comma-joined
 * Main.banlist. Otherwise the argument itself is taken as the address, and only the reason, author
 * and date entries are written. Both paths end with Main.saveBans, and the caller then gets a
 * confirmation.
 */
package nornetec.dakessentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class CmdBanip {

    public CmdBanip(Player p, String cmd) {
        cmd = cmd.replace("/banip ", "");
        String[] args = cmd.split("\\s+");
        if (p.hasPermission("essentials.banip") || p.hasPermission("essentials.*")) {
            if (args.length >= 2) {
                // Each dot becomes a dash because Bukkit configuration paths use the dot as a
                // section separator, so a dotted address would be split into nested sections.
                if (Main.banreasons.getString(args[0].replaceAll("\\.", "-") + ".reason") == null) {
                    String zprava = "";
                    int i = 0;
                    for (String arg : args) {
                        if (i == 0) {
                        } else {
                            zprava = zprava + arg + " ";
                        }
                        i++;
                    }

                    // Bukkit.getPlayer looks the argument up among online players, so a player
                    // name here bans that player's current address rather than the name.
                    if (Bukkit.getPlayer(args[0]) != null) {
                        Player pe = Bukkit.getPlayer(args[0]);
                        pe.kickPlayer(zprava);
                        banip(pe, zprava, p);
                    } else {
                        banip(args[0], zprava, p);
                    }
                    p.sendMessage(ChatColor.GOLD + "IP: " + ChatColor.RED + args[0] + ChatColor.GOLD + " " + Main.msgs.getString("ipwasbanned").replaceAll("(&([a-f-l0-9]))", "§$2"));
                } else {
                    p.sendMessage(ChatColor.RED + Main.msgs.getString("alreadybanned").replaceAll("(&([a-f-l0-9]))", "§$2"));
                }

            } else {
                p.sendMessage(ChatColor.RED + Main.msgs.getString("badarguments").replaceAll("(&([a-f-l0-9]))", "§$2") + " /banip <player> <reason>");
            }
        } else {
            p.sendMessage(ChatColor.RED + Main.msgs.getString("noperm").replaceAll("(&([a-f-l0-9]))", "§$2"));
        }

    }

    public void banip(Player p, String reason, Player admin) {
        // getHostAddress gives the address as text; the list keeps the dotted form, while the
        // banreasons keys use dashes.
        Main.banlist = Main.banlist + p.getAddress().getAddress().getHostAddress() + ",";
        Main.bans.set("banned", Main.banlist);
        Main.banreasons.set(p.getAddress().getAddress().getHostAddress().replaceAll("\\.", "-") + ".reason", reason);
        Main.banreasons.set(p.getAddress().getAddress().getHostAddress().replaceAll("\\.", "-") + ".by", admin.getName());
        Main.banreasons.set(p.getAddress().getAddress().getHostAddress().replaceAll("\\.", "-") + ".date", Util.getDatum());
        Main.saveBans();
    }
    
    /**
     * Reached when no online player matches, so the argument is taken as the address text and only
     * the banreasons entries are written.
     */
    public void banip(String ip, String reason, Player admin) {
        ip = ip.replaceAll("\\.", "-");
        Main.banreasons.set(ip + ".reason", reason);
        Main.banreasons.set(ip + ".by", admin.getName());
        Main.banreasons.set(ip + ".date", Util.getDatum());
        Main.saveBans();
    }
}
