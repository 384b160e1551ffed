// Stand-in for the Bukkit API: what the plugin hands the server as itself; JavaPlugin does the work.
package org.bukkit.plugin;

public interface Plugin
{
}
