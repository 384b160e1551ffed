/*
 * Plugin entry point: onEnable loads the MOTD, bans, ban reasons, warps and messages into static
 * fields that the command classes read and save, and starts the Lag task. Player commands are
 * caught at preprocess time in onCmd, dispatched by prefix to a command class, and cancelled.
 * Joining players have vanished players hidden from them, get the MOTD, and are kicked one second
 * later if a ban reason exists for their IP or name. "/essentials reload" runs the same loaders
 * again.
 */
package nornetec.dakessentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{
	/**
	 * Milliseconds since the epoch at enable time.
	 */
	public static long starttime;
	List<String> motd = new ArrayList<String>();
	public static File pluginFolder;
	public static File banFile;
	public static File warpFile;
	public static File msgFile;
	public static File banreasonFile; 
	public static FileConfiguration bans;
	public static FileConfiguration warps;
	public static FileConfiguration msgs;
	public static FileConfiguration banreasons;
	/**
	 * Raw value of the "banned" key from banned.yml.
	 */
	public static String banlist;
	/**
	 * Synchronized because onChat reads it from the asynchronous chat thread.
	 */
	public static List<String> mutelist = Collections.synchronizedList(new ArrayList<String>());
	public static Map<String, Boolean> opt = new HashMap<String, Boolean>(); 
	/**
	 * Players hidden from everyone who joins later.
	 */
	public static List<Player> vanished = new ArrayList<Player>();
	/**
	 * Static self-reference so that code without an instance, such as the join task, can schedule
	 * work.
	 */
	public static Plugin plugin;
	 
	
	@Override
	public void onEnable()
	{
		plugin = this;
		// Lag runs every tick (1L), starting after 100 ticks, which is five seconds at 20 ticks a
		// second.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Lag(), 100L, 1L);
		getServer().getPluginManager().registerEvents(this, this);
		starttime = System.currentTimeMillis();
		pluginFolder = getDataFolder();
		// Writes the bundled config.yml only when none exists.
		saveDefaultConfig();
		loadMotd();
		loadBans();
		loadBanreasons();
		loadWarps();
		loadMsg();
	}
	
	@Override
	public void onDisable()
	{
	
	}
	
	/**
	 * A missing file is created empty; an unreadable one disables the plugin, so that no save
	 * overwrites it. The folder is created first because createNewFile needs its parent.
	 */
	public void loadBans()
	{
		try
		{
			banFile = new File(pluginFolder, "banned.yml");
			bans = new YamlConfiguration();
			if (!pluginFolder.exists())
	        {
	        	pluginFolder.mkdir();
	        }
			if (!banFile.exists())
			{
				banFile.createNewFile();
			}
			bans.load(banFile);
		}catch (Exception e)
		{
			e.printStackTrace();
			getServer().getPluginManager().disablePlugin(this);
		}
		// Empty when banned.yml has no "banned" key.
		banlist = bans.getString("banned", "");
	}
	
	/**
	 * Uses the same pattern as loadBans; bans.yml holds per-name and per-IP entries whose
	 * "<key>.reason" onJoin checks.
	 */
	public void loadBanreasons()
	{
		try
		{
			banreasonFile = new File(pluginFolder, "bans.yml");
			banreasons = new YamlConfiguration();
			if (!pluginFolder.exists())
	        {
	        	pluginFolder.mkdir();
	        }
			if (!banreasonFile.exists())
			{
				banreasonFile.createNewFile();
			}
			banreasons.load(banreasonFile);
		}catch (Exception e)
		{
			e.printStackTrace();
			getServer().getPluginManager().disablePlugin(this);
		}
	}
	
	public void loadMsg()
	{
		try
		{
			msgFile = new File(pluginFolder, "messages.yml");
			msgs = new YamlConfiguration();
			if (!pluginFolder.exists())
	        {
	        	pluginFolder.mkdir();
	        }
			if (!msgFile.exists())
			{
				// Copies the bundled messages.yml into the data folder when it is missing; load
				// errors are ignored, leaving msgs as the new empty configuration.
				saveResource("messages.yml", false);
			}
			msgs.load(msgFile);
		}catch (Exception e)
		{
			
		}
	}
	
	public void loadWarps()
	{
		try
		{
			warpFile = new File(pluginFolder, "warps.yml");
			warps = new YamlConfiguration();
			if (!pluginFolder.exists())
	        {
	        	pluginFolder.mkdir();
	        }
			if (!warpFile.exists())
			{
				warpFile.createNewFile();
			}
			// Load errors are ignored, so warps keeps the fresh empty configuration.
			warps.load(warpFile);
		}catch (Exception e)
		{
			
		}
	}
	
	@EventHandler
	public void onCmd(PlayerCommandPreprocessEvent e)
	{
		String msg = e.getMessage();
		// Disabled commands are matched by prefix and cancelled with no reply, before any
		// dispatch.
		for (String s : this.getConfig().getStringList("Disabledcmd"))
		{
			if (msg.startsWith(s))
			{
				e.setCancelled(true);
				return;
			}
		}
		if (msg.startsWith("/lag") || msg.startsWith("/mem") || msg.startsWith("/lagmem") || msg.startsWith("/gc"))
		{
			new CmdLag(e.getPlayer(), msg);
			// Cancelling keeps the server from also running its own command of the same name.
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/tp"))
		{
			new CmdTp(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/gm"))
		{
			new CmdGm(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/vanish"))
		{
			new CmdVanish(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/setwarp") || msg.startsWith("/createwarp"))
		{
			new CmdSetwarp(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/warp"))
		{
			new CmdWarp(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/kick"))
		{
			new CmdKick(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/mute"))
		{
			new CmdMute(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/unmute"))
		{
			new CmdUnmute(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/ban") && !msg.startsWith("/banip"))
		{
			new CmdBan(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/banip"))
		{
			new CmdBanip(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}
		else if (msg.startsWith("/unban"))
		{
			new CmdUnban(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}else if (msg.startsWith("/broadcast"))
		{
			new CmdBroadcast(e.getPlayer(), msg);
			e.setCancelled(true);
			return;
		}
	}
	
	@EventHandler
	public void onSign(SignChangeEvent e)
	{
		Player p = e.getPlayer();
		if (p.hasPermission("essentials.coloredsign") || p.hasPermission("essentials.*"))
		{
			// Indices 0 to 3 are a sign's four lines; "&" codes become formatting codes.
			for (int i = 0; i <= 3; i++)
            {
                String line = e.getLine(i);
                line = ChatColor.translateAlternateColorCodes('&', line);
                e.setLine(i, line);
            }
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e)
	{
		final Player p = e.getPlayer();
		for (Player v : vanished)
		{
			p.hidePlayer(v);
		}
		for (String line : motd)
		{
			p.sendMessage(line.replaceAll("(&([a-f-l0-9]))", "§$2"));
		}
		// The ban check runs 20 ticks after joining, once the join has finished.
		Bukkit.getScheduler().runTaskLater(plugin, new Runnable()
		{
			
			@Override
			public void run()
			{
				// Dots become hyphens because a dot separates path sections in Bukkit
				// configuration keys.
				String ipstring = p.getAddress().getAddress().getHostAddress().replaceAll("\\.", "-");
				if (banreasons.getString(ipstring + ".reason") != null)
				{
					p.kickPlayer(msgs.getString("ipban").replaceAll("(&([a-f-l0-9]))", "§$2"));
				}
				// Names are lowercased, so name keys in bans.yml must be lowercase to match.
				if (banreasons.getString(p.getName().toLowerCase()+".reason") != null)
				{
					p.kickPlayer(msgs.getString("ban").replaceAll("(&([a-f-l0-9]))", "§$2"));
				}
			}
		}, 20L);
	}
	
	/**
	 * HIGHEST runs after lower priorities, so allow() overrides an earlier refusal, such as a full
	 * server, for permitted players.
	 */
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onLogin(PlayerLoginEvent e)
	{
		Player p = e.getPlayer();
		if (!p.hasPermission("essentials.joinfullserver") && !p.hasPermission("essentials.*"))
		{
			return;
		}
		e.allow();
	}
	
	/**
	 * The file's lines replace motd; if the file cannot be read, the error is printed and motd
	 * keeps its earlier lines.
	 */
	public void loadMotd()
	{
		File folder = this.getDataFolder();
		File dataFile = new File(folder + "/motd.txt");
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(dataFile));
			// Cleared only once the file has opened, so a missing file leaves the old lines in
			// place.
			motd.clear();
			String line = br.readLine();
			
	        while (line != null) {
	            motd.add(line);
	            line = br.readLine();
	        }
	        br.close();
		}
		catch (IOException ex) {
			System.out.println(ex.toString());
		}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e)
	{
		// Names are compared exactly, including case.
		if (mutelist.contains(e.getPlayer().getName()))
		{
			e.getPlayer().sendMessage(msgs.getString("muted").replaceAll("(&([a-f-l0-9]))", "§$2"));
			e.setCancelled(true);
		}
	}
	
	/**
	 * Static so command classes can save after changing warps.
	 */
	public static void saveWarps()
	{
		try
		{
			warps.save(warpFile);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void saveBans()
	{
		try
		{
			bans.save(banFile);
			// If writing banned.yml throws, bans.yml is not written either.
			banreasons.save(banreasonFile);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Only "/essentials" is handled here; returning false makes Bukkit show the command's usage,
	 * including when the sender lacks permission.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("essentials"))
		{
			if (args.length == 0)
			{
				if (sender.hasPermission("essentials.help") || sender.hasPermission("essentials.*"))
				{
					sender.sendMessage("/essentials help");
					sender.sendMessage("/essentials reload");
					sender.sendMessage("/broadcast <msg>");
					sender.sendMessage("/tp <player>");
					sender.sendMessage("/lag");
					sender.sendMessage("/gm 0/1/2");
					sender.sendMessage("/ban <player> <reason>");
					sender.sendMessage("/kick <player> <reason>");
					sender.sendMessage("/banip <player> <reason>");
					sender.sendMessage("/mute <player>");
					sender.sendMessage("/unban <player>");
					sender.sendMessage("/setwarp <warp>");
					sender.sendMessage("/warp <warp>");
					sender.sendMessage("/vanish");
					return true;
				}
				
			}
			if(args.length == 1)
			{
				if (args[0].equals("reload"))
				{
					if (sender.hasPermission("essentials.reload") || sender.hasPermission("essentials.*"))
					{
						loadMotd();
						loadBans();
						loadBanreasons();
						loadWarps();
						loadMsg();
						// config.yml is reloaded last, after the data files.
						reloadConfig();
						// A failed ban file load disables the plugin, so the confirmation is only
						// sent while it is still enabled.
						if (isEnabled())
						{
							sender.sendMessage("&aDakEssentials is now loaded with the fresh settings!".replaceAll("(&([a-f-l0-9]))", "§$2"));
						}
						return true;
					}
					
				}
			}
		}
		return false;
	}
}
