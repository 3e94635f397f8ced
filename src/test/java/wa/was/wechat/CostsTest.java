/*
 * Checks the three costs that ProcessCosts reads from the shared config: money through Vault, an
 * item, and experience. Each cost has a check that tells the player what they lack and a process
 * step that takes the cost and tells them what was spent. Tests change costs.* values on the
 * config that the other test classes also read, and set them back afterwards.
 */
package wa.was.wechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.UUID;

import net.milkbowl.vault.economy.InMemoryEconomy;

import org.bukkit.Material;
import org.bukkit.entity.StandInPlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

import wa.was.wechat.utils.ProcessCosts;

class CostsTest extends PluginTest {

	/**
	 * Built from the shared config object, so values set on config later in a test are seen by the
	 * next check.
	 */
	final ProcessCosts costs = new ProcessCosts(config);

	@Test
	void moneyCostIsWaivedWithoutEconomyElseCharged() {
		StandInPlayer payer = join("payer");
		UUID id = payer.getUniqueId();
		// Vault is not enabled yet, so the money cost is waived: the check passes and processing
		// sends no message.
		assertTrue(costs.canProcessVaultCost(id));
		costs.processVaultCost(id);
		assertEquals(Collections.emptyList(), payer.messages);

		InMemoryEconomy economy = new InMemoryEconomy();
		// Enabling the economy registers it as the server's Economy service; the config's money
		// cost is $10.00.
		server.enable("Vault", economy);
		economy.depositPlayer(payer, 15);
		assertTrue(costs.canProcessVaultCost(id));
		costs.processVaultCost(id);
		assertEquals("§aYou spent $10.00.", last(payer));
		// With 5 left, the check fails and tells the player the full price.
		assertFalse(costs.canProcessVaultCost(id));
		assertEquals("§cYou need $10.00.", last(payer));
		// Processing after a failed check takes nothing, so the balance stays at 15 - 10 = 5.
		costs.processVaultCost(id);
		assertEquals(5, economy.getBalance(payer), 0.001);
	}

	@Test
	void itemCostTakesMatchingStacksInOrder() {
		StandInPlayer crafter = join("crafter");
		UUID id = crafter.getUniqueId();
		PlayerInventory inventory = crafter.getInventory();
		// Only stacks matching the configured material and data count: 4 red wool in slot 0 is
		// short of 10, and the 64 wool of data 0 in slot 1 does not match.
		config.set("costs.item.amount", 10);
		inventory.setItem(0, new ItemStack(Material.WOOL, 4, (short) 14));
		inventory.setItem(1, new ItemStack(Material.WOOL, 64, (short) 0));
		assertFalse(costs.canProcessItemCost(id));
		assertEquals("§cYou need 10 wool.", last(crafter));
		inventory.setItem(3, new ItemStack(Material.WOOL, 8, (short) 14));
		assertTrue(costs.canProcessItemCost(id));
		// With 4 + 8 = 12 matching, the 10 are taken in slot order: all 4 from slot 0, which ends
		// empty, then 6 of the 8 in slot 3, leaving 2.
		costs.processItemCost(id);
		config.set("costs.item.amount", 1);
		assertNull(inventory.getItem(0));
		assertEquals(64, inventory.getItem(1).getAmount());
		assertEquals(2, inventory.getItem(3).getAmount());
		assertEquals("§aYou spent 10 Red Wool.", last(crafter));
		config.set("costs.item.data", 0);
		// With data 0 and amount 1, the damaged sword in slot 0 is passed over as another
		// material, and the one wool comes from slot 1.
		inventory.setItem(0, new ItemStack(Material.DIAMOND_SWORD, 1, (short) 5));
		assertTrue(costs.canProcessItemCost(id));
		costs.processItemCost(id);
		config.set("costs.item.data", 14);
		assertEquals(63, inventory.getItem(1).getAmount());
	}

	@Test
	void experienceCostSpendsExactPoints() {
		StandInPlayer miner = join("miner");
		UUID id = miner.getUniqueId();
		config.set("costs.exp.amount", 100);
		// At level 17 with no progress, ExperienceManager's table gives 2 x (0 + ... + 15) + 7 x
		// 16 = 352 points for levels 0 to 15 plus 42 for level 16, 394 in all; taking 100 leaves
		// 294, which is 280 for levels 0 to 13 and 14 of level 14's 35, so level 14 at 0.4.
		miner.setLevel(17);
		assertTrue(costs.canProcessExpCost(id));
		costs.processExpCost(id);
		assertEquals(14, miner.getLevel());
		assertEquals(0.4f, miner.getExp(), 0.0001);
		assertEquals("§aYou spent 100 experience.", last(miner));
		config.set("costs.exp.amount", 1000);
		// 1000 is more than the 294 points left, so the check fails and processing leaves level 14
		// as it was.
		assertFalse(costs.canProcessExpCost(id));
		costs.processExpCost(id);
		config.set("costs.exp.amount", 10);
		assertEquals(14, miner.getLevel());
		assertEquals("§cYou need 1000 experience.", last(miner));
	}
}
