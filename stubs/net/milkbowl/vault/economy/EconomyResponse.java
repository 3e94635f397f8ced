// Stand-in for Vault's EconomyResponse: whether a transaction went through.
package net.milkbowl.vault.economy;

public class EconomyResponse {

	private final boolean success;

	/** The stand-in's own constructor. */
	public EconomyResponse(boolean success) {
		this.success = success;
	}

	public boolean transactionSuccess() {
		return success;
	}
}
