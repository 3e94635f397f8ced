package wa.was.wechat.interfaces;

import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Hooks the economy that Vault serves, when the Vault plugin is on the server.
 */
public class VaultInterface {
	
	private Economy economy;
	
	public VaultInterface() {
		if (Bukkit.getServer().getPluginManager().getPlugin("Vault") != null) {
			RegisteredServiceProvider<Economy> provider = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
			if (provider != null) {
				economy = provider.getProvider();
			}
		}
	}
	
	/**
	 * Returns whether an economy is hooked.
	 */
	public boolean implementVault() {
		return economy != null;
	}
	
	public boolean has(UUID uuid, double amount) {
		return economy.has(Bukkit.getServer().getOfflinePlayer(uuid), amount);
	}
	
	/**
	 * Returns false when no economy is hooked, since a waived cost may still be processed.
	 */
	public boolean withdraw(UUID uuid, double amount) {
		return economy != null 
			&& economy.withdrawPlayer(Bukkit.getServer().getOfflinePlayer(uuid), amount).transactionSuccess();
	}
	
	public String format(double amount) {
		return economy.format(amount);
	}
}
