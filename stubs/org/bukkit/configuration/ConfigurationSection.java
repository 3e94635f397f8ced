// Stand-in for Bukkit's ConfigurationSection: the member that the plugin calls on a section.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

	Set<String> getKeys(boolean deep);
}
