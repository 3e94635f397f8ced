// Stand-in for Bukkit's ChatColor: hands on to bungeecord-chat's ChatColor.
package org.bukkit;

public final class ChatColor {

	public static String stripColor(String input) {
		return net.md_5.bungee.api.ChatColor.stripColor(input);
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}
}
