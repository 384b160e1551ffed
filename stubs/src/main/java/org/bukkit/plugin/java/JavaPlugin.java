// Stand-in for the Bukkit API: the base of a plugin's main class, which the server creates from
// plugin.yml and gives its data folder, plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
	private Server server;
	private File dataFolder;
	private FileConfiguration config;
	private boolean enabled;

	/** Called by the server once, before onEnable. */
	public void init(Server server, File dataFolder)
	{
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public Server getServer()
	{
		return server;
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	/** Marks the plugin enabled or disabled, then calls onEnable or onDisable; no call if unchanged. */
	public void setEnabled(boolean enabled)
	{
		if (this.enabled != enabled)
		{
			this.enabled = enabled;
			if (enabled)
			{
				onEnable();
			}else
			{
				onDisable();
			}
		}
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}

	/** Copies the jar's resource into the data folder, unless it is there and replace is false. */
	public void saveResource(String resourcePath, boolean replace)
	{
		File target = new File(dataFolder, resourcePath);
		if (target.exists() && !replace)
		{
			return;
		}
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath))
		{
			if (in == null)
			{
				throw new IllegalArgumentException("The plugin has no resource " + resourcePath);
			}
			dataFolder.mkdirs();
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig()
	{
		saveResource("config.yml", false);
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			reloadConfig();
		}
		return config;
	}

	/** Reads the data folder's config.yml again; a missing file gives an empty configuration. */
	public void reloadConfig()
	{
		config = new YamlConfiguration();
		File file = new File(dataFolder, "config.yml");
		try
		{
			if (file.exists())
			{
				config.load(file);
			}
		}catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
