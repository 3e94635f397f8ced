// Stand-in for Bukkit's ServicesManager interface: the member that the plugin calls.
package org.bukkit.plugin;

public interface ServicesManager {

	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
