// Stand-in for the Bukkit API: the chat colours the plugin uses, written as section-sign codes.
package org.bukkit;

public enum ChatColor
{
	GREEN('a'), RED('c'), YELLOW('e'), GOLD('6');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	@Override
	public String toString()
	{
		return "§" + code;
	}

	/** Turns altColorChar followed by a colour or format code into a section-sign code. */
	public static String translateAlternateColorCodes(char altColorChar, String text)
	{
		return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orA-FK-OR])", "§$1");
	}
}
