// Stand-in for the Bukkit API: FileConfiguration already reads and writes YAML.
package org.bukkit.configuration.file;

public class YamlConfiguration extends FileConfiguration
{
}
