// Stand-in for Bukkit's RegisteredServiceProvider: a service's provider.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {

	private final T provider;

	/** The stand-in's own constructor. */
	public RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
