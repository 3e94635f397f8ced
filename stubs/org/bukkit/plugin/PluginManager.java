// Stand-in for Bukkit's PluginManager interface: the members that the plugin calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

	Plugin getPlugin(String name);

	void registerEvents(Listener listener, Plugin plugin);
}
