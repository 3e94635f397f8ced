// Stand-in for Bukkit's Plugin interface: the member that the plugin calls.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {

	File getDataFolder();
}
