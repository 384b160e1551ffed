// Stand-in for the Bukkit API: a YAML file's values by dotted path, where each dot is a nested
// section; snakeyaml does the reading and writing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration
{
	private Map<Object, Object> root = new LinkedHashMap<Object, Object>();

	private Object get(String path)
	{
		Object node = root;
		for (String key : path.split("\\."))
		{
			if (!(node instanceof Map))
			{
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	/** Sets the value at path, making the sections on the way; null removes it. */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value)
	{
		String[] keys = path.split("\\.");
		Map<Object, Object> node = root;
		for (int i = 0; i < keys.length - 1; i++)
		{
			if (!(node.get(keys[i]) instanceof Map))
			{
				if (value == null)
				{
					return;
				}
				node.put(keys[i], new LinkedHashMap<Object, Object>());
			}
			node = (Map<Object, Object>) node.get(keys[i]);
		}
		if (value == null)
		{
			node.remove(keys[keys.length - 1]);
		}else
		{
			node.put(keys[keys.length - 1], value);
		}
	}

	public boolean contains(String path)
	{
		return get(path) != null;
	}

	public String getString(String path)
	{
		return getString(path, null);
	}

	public String getString(String path, String def)
	{
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	public int getInt(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path)
	{
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	/** A new list that the caller may change; empty when path holds no list. */
	public List<String> getStringList(String path)
	{
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List)
		{
			for (Object o : (List<?>) value)
			{
				list.add(String.valueOf(o));
			}
		}
		return list;
	}

	/** An empty file gives an empty configuration. */
	@SuppressWarnings("unchecked")
	public void load(File file) throws IOException
	{
		Object loaded = new Yaml().load(Files.readString(file.toPath(), StandardCharsets.UTF_8));
		root = loaded instanceof Map ? (Map<Object, Object>) loaded : new LinkedHashMap<Object, Object>();
	}

	public void save(File file) throws IOException
	{
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(root), StandardCharsets.UTF_8);
	}
}
