// Stand-in for a Minecraft server's start: loads the plugin jar named first (the second argument
// is the maximum number of players, 20 if left out), runs 20 ticks a second, and takes one line
// of standard input a player action, or a command of the server's console:
//   join NAME IP [PERMISSION ...]    move NAME X Y Z [YAW PITCH]    sign NAME l1|l2|l3|l4
//   NAME TEXT (a command when it starts with /, else chat)    /COMMAND (the console's)    wait TICKS    stop
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class ConsoleServer
{
	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("."), args.length > 1 ? Integer.parseInt(args[1]) : 20, System.out);
		server.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleServer.class.getClassLoader()));
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in)))
			{
				for (String line = in.readLine(); line != null; line = in.readLine())
				{
					lines.add(line.trim());
				}
			}catch (IOException e)
			{
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long tick = 0;
		long waitUntil = 0;
		while (true)
		{
			long start = System.nanoTime();
			tick++;
			while (tick >= waitUntil && !lines.isEmpty())
			{
				String[] words = lines.poll().split("\\s+");
				if (words[0].equals("stop"))
				{
					server.stop();
					return;
				}else if (words[0].equals("wait"))
				{
					waitUntil = tick + Long.parseLong(words[1]);
				}else if (words[0].startsWith("/"))
				{
					server.console(String.join(" ", words).substring(1));
				}else if (words[0].equals("join"))
				{
					server.join(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
				}else if (words.length > 1)
				{
					act(server, words);
				}
			}
			server.tick();
			Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1000000));
		}
	}

	private static void act(Server server, String[] words)
	{
		Player p = Bukkit.getPlayer(words[words[0].equals("move") || words[0].equals("sign") ? 1 : 0]);
		if (p == null)
		{
			System.out.println("No such player online: " + String.join(" ", words));
		}else if (words[0].equals("move"))
		{
			float yaw = words.length > 6 ? Float.parseFloat(words[5]) : 0;
			float pitch = words.length > 6 ? Float.parseFloat(words[6]) : 0;
			p.teleport(new Location(p.getLocation().getWorld(), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), yaw, pitch));
		}else if (words[0].equals("sign"))
		{
			server.sign(p, String.join(" ", Arrays.copyOfRange(words, 2, words.length)).split("\\|", -1));
		}else
		{
			server.chat(p, String.join(" ", Arrays.copyOfRange(words, 1, words.length)));
		}
	}
}
