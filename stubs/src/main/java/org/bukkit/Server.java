// Stand-in for a Minecraft server: loads one plugin through its plugin.yml, lets players log in,
// type and write signs, runs the scheduler tick by tick, and prints what a person would see.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final File folder;
	private final int maxPlayers;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final World world = new World("world");
	private final List<Player> players = new ArrayList<Player>();
	private JavaPlugin plugin;
	private Map<String, Map<String, Object>> commands;
	/** The server's console, which holds every permission. */
	private final CommandSender console = new CommandSender()
	{
		@Override
		public void sendMessage(String message)
		{
			print("[Console] " + message);
		}

		@Override
		public boolean hasPermission(String permission)
		{
			return true;
		}
	};

	public Server(File folder, int maxPlayers, PrintStream out)
	{
		this.folder = folder;
		this.maxPlayers = maxPlayers;
		this.out = out;
		Bukkit.setServer(this);
	}

	/** Reads plugin.yml through the loader, creates the main class and enables it. */
	@SuppressWarnings("unchecked")
	public void loadPlugin(ClassLoader loader) throws Exception
	{
		Map<String, Object> description;
		try (InputStream in = loader.getResourceAsStream("plugin.yml"))
		{
			description = new Yaml().load(in);
		}
		String name = (String) description.get("name");
		commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + name));
		print("Enabling " + name + " " + description.get("version"));
		plugin.setEnabled(true);
	}

	public void stop()
	{
		print("Disabling the plugin and stopping");
		pluginManager.disablePlugin(plugin);
	}

	/** One tick of the main thread: runs the scheduler's due tasks. */
	public void tick()
	{
		scheduler.mainThreadHeartbeat();
	}

	/** Logs NAME in from ip; returns the joined player, or null when the login was refused. */
	public Player join(String name, String ip, String... permissions)
	{
		Player p = new Player(this, name, new InetSocketAddress(ip, 25565), new HashSet<String>(Arrays.asList(permissions)),
				new Location(world, 8.5, 64, 8.5));
		PlayerLoginEvent login = new PlayerLoginEvent(p, players.size() >= maxPlayers ? PlayerLoginEvent.Result.KICK_FULL : PlayerLoginEvent.Result.ALLOWED);
		pluginManager.callEvent(login);
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED)
		{
			print(name + " could not log in: " + login.getResult());
			return null;
		}
		players.add(p);
		print(name + " joined the game");
		pluginManager.callEvent(new PlayerJoinEvent(p));
		return p;
	}

	/** p types text: a command when it starts with "/", else chat for everyone online. */
	public void chat(Player p, String text)
	{
		if (text.startsWith("/"))
		{
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, text);
			pluginManager.callEvent(event);
			if (event.isCancelled())
			{
				return;
			}
			dispatch(p, text.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p);
		pluginManager.callEvent(event);
		if (!event.isCancelled())
		{
			Bukkit.broadcastMessage("<" + p.getName() + "> " + text);
		}
	}

	/** The console types a command, given without the "/". */
	public void console(String command)
	{
		dispatch(console, command);
	}

	/** Runs a plugin.yml command; when onCommand returns false, the sender gets its usage. */
	private void dispatch(CommandSender sender, String command)
	{
		String[] words = command.split(" ");
		String name = words[0].toLowerCase();
		if (!commands.containsKey(name))
		{
			sender.sendMessage("Unknown command.");
		}else if (!plugin.isEnabled())
		{
			sender.sendMessage("The plugin of /" + name + " is disabled.");
		}else if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length)))
		{
			sender.sendMessage(String.valueOf(commands.get(name).get("usage")));
		}
	}

	/** p writes a sign; returns the four lines as the plugins leave them. */
	public String[] sign(Player p, String... lines)
	{
		SignChangeEvent event = new SignChangeEvent(p, lines);
		pluginManager.callEvent(event);
		String[] result = new String[4];
		for (int i = 0; i < 4; i++)
		{
			result[i] = event.getLine(i);
		}
		print(p.getName() + " wrote a sign: " + String.join(" | ", result));
		return result;
	}

	public void print(String line)
	{
		out.println(line);
	}

	public boolean remove(Player p)
	{
		return players.remove(p);
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public World getWorld(String name)
	{
		return world.getName().equals(name) ? world : null;
	}

	/** A copy, so that kicking inside a loop over it is safe. */
	public Collection<Player> getOnlinePlayers()
	{
		return new ArrayList<Player>(players);
	}

	/** The online player with that name ignoring case, else the first whose name starts with it. */
	public Player getPlayer(String name)
	{
		Player found = null;
		for (Player p : players)
		{
			if (p.getName().equalsIgnoreCase(name))
			{
				return p;
			}
			if (found == null && p.getName().toLowerCase().startsWith(name.toLowerCase()))
			{
				found = p;
			}
		}
		return found;
	}
}
