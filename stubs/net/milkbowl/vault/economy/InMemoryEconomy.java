// Stand-in for an economy plugin behind Vault: balances kept in memory. Enabled, it registers
// itself as the server's Economy. getBalance and depositPlayer are the stand-in's own.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.StandInServer;
import org.bukkit.plugin.java.JavaPlugin;

public class InMemoryEconomy extends JavaPlugin implements Economy {

	private final HashMap<UUID, Double> balances = new HashMap<UUID, Double>();

	@Override
	public void onEnable() {
		((StandInServer) getServer()).register(Economy.class, this);
	}

	public double getBalance(OfflinePlayer player) {
		Double balance = balances.get(player.getUniqueId());
		return balance == null ? 0 : balance;
	}

	public void depositPlayer(OfflinePlayer player, double amount) {
		balances.put(player.getUniqueId(), getBalance(player) + amount);
	}

	@Override
	public boolean has(OfflinePlayer player, double amount) {
		return getBalance(player) >= amount;
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		if (!has(player, amount)) {
			return new EconomyResponse(false);
		}
		depositPlayer(player, -amount);
		return new EconomyResponse(true);
	}

	@Override
	public String format(double amount) {
		return String.format("$%.2f", amount);
	}
}
