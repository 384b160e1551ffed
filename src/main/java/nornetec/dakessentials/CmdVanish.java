/*
 * Toggles the caller's vanish state through the shared Main.vanished collection. Entering adds an
 * invisibility effect and hides the caller from every online player, and leaving removes both and
 * shows them again.
 */
package nornetec.dakessentials;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CmdVanish {

    public CmdVanish(Player p, String cmd) {
        if (p.hasPermission("essentials.vanish") || p.hasPermission("essentials.*")) {
            if (!Main.vanished.contains(p)) {
                // 24000 ticks is 20 minutes at the usual 20 ticks per second, and amplifier 3
                // means level 4. The hidePlayer calls below hide the caller separately from this
                // effect.
                PotionEffect potion = new PotionEffect(PotionEffectType.INVISIBILITY, 24000, 3);
                p.addPotionEffect(potion);
                Main.vanished.add(p);
                for (Player pp : Bukkit.getOnlinePlayers()) {
                    pp.hidePlayer(p);
                }
                p.sendMessage(ChatColor.GOLD + Main.msgs.getString("vanished").replaceAll("(&([a-f-l0-9]))", "§$2"));
            } else {
                Main.vanished.remove(p);
                p.removePotionEffect(PotionEffectType.INVISIBILITY);
                for (Player pp : Bukkit.getOnlinePlayers()) {
                    pp.showPlayer(p);
                }
                p.sendMessage(ChatColor.GOLD + Main.msgs.getString("vanishedoff").replaceAll("(&([a-f-l0-9]))", "§$2"));
            }

        }

    }
}
