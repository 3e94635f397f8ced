// Stand-in for Bukkit's Server interface: the members that the plugin calls. StandInServer runs it.
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {

	Player getPlayer(UUID id);

	OfflinePlayer getOfflinePlayer(UUID id);

	Logger getLogger();

	PluginManager getPluginManager();

	ServicesManager getServicesManager();
}
