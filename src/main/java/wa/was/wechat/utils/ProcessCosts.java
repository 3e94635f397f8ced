/*
 * Checks and charges three kinds of cost, Vault money, inventory items and experience, read from a
 * configuration held statically and replaced by each constructor call. Each cost has a canProcess
 * method and a process method. The canProcess method tells the player what they lack and returns
 * false. The process method deducts the cost and confirms with a localized message, so callers
 * check before charging. Players who are not online count as able to pay, and charging them does
 * nothing. Item costs go through hasEnoughOfType and removeItemType, which scan inventory slots
 * for a material and data value.
 */
package wa.was.wechat.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import wa.was.wechat.interfaces.VaultInterface;

public class ProcessCosts {
	
	private static FileConfiguration config;

	public ProcessCosts(FileConfiguration conf) {
		ProcessCosts.config = conf;
	}
	
	/**
	 * Color names indexed by data value 0 to 15; processItemCost picks one with costs.item.data.
	 */
	private List<String> colors = new ArrayList<String>(){
		private static final long serialVersionUID = 323135985062054098L;
		{
			add("Basic");
			add("Orange");
			add("Magenta");
			add("Light Blue");
			add("Yellow");
			add("Lime");
			add("Pink");
			add("Gray");
			add("Light Gray");
			add("Cyan");
			add("Purple");
			add("Blue");
			add("Brown");
			add("Green");
			add("Red");
			add("Black");
		}
	};

	/**
	 * Material names whose spent message gets a color prefix from colors.
	 */
	private List<String> colorMats = new ArrayList<String>() {
		private static final long serialVersionUID = 323135985062054098L;
		{
			add("WOOL");
			add("DYE");
			add("STAINED_GLASS");
			add("GLASS");
			add("STAINED_GLASS_PANE");
			add("THIN_GLASS");
			add("HARD_CLAY");
			add("CARPET");
		}
	};
	
	@SuppressWarnings("deprecation")
	public boolean canProcessVaultCost(UUID uuid){
		VaultInterface econ = new VaultInterface();
		Player player = Bukkit.getServer().getPlayer(uuid);
		
		if(player != null) {
			// Without a working Vault hook the money cost is skipped and the check passes.
			if(!econ.implementVault()){
				return true;
			}else{
				if(!econ.has(uuid, config.getDouble("costs.vault.amount"))) {
					// {COST} becomes the economy's own formatting of the configured amount.
					player.sendMessage(Utilities.beautify(config.getString("local.costs-not-enough-funds").replace("{COST}", econ.format(config.getDouble("costs.vault.amount")))));
					return false;
				}else{
					return true;
				}
			}
		}
		return true;
	}
	
	@SuppressWarnings({"deprecation"})
	public void processVaultCost(UUID uuid){
		VaultInterface econ = new VaultInterface();
		Player player = Bukkit.getServer().getPlayer(uuid);
		
		if(player != null) {
			// The spent message is sent only when the withdrawal reports success.
			if(econ.withdraw(uuid, config.getDouble("costs.vault.amount"))){
				player.sendMessage(Utilities.beautify(config.getString("local.costs-spent-funds").replace("{COST}", econ.format(config.getDouble("costs.vault.amount")))));
			}
		}
	}

	@SuppressWarnings("deprecation")
	public boolean canProcessItemCost(UUID uuid){
		Player player = Bukkit.getServer().getPlayer(uuid);
		
		if(player != null) {
			// An unknown material name logs an error with ANSI console styling and lets the action
			// through uncharged; an unset data value does the same below.
			if(Material.getMaterial(config.getString("costs.item.material")) == null) {
				Bukkit.getServer().getLogger().severe("\u001b[31m\u001b[1mCost Material: \u001b[0m" + config.getString("costs.item.material") + "\u001b[31m" + "\u001b[1m" + " Invalid" + "\u001b[0m");
				return true;
			}else{
				if(!config.isSet("costs.item.data")){
					Bukkit.getServer().getLogger().severe("\u001b[31m\u001b[1mCost Item Data is Null! Please set to 0 for null.\u001b[0m");
					return true;
				}else if(!hasEnoughOfType(player, Material.valueOf(config.getString("costs.item.material")), (short) config.getInt("costs.item.data"), config.getInt("costs.item.amount"))) {
					player.sendMessage(Utilities.beautify(config.getString("local.costs-not-enough-items").replace("{AMOUNT}", config.getInt("costs.item.amount") + "").replace("{TYPE}", config.getString("costs.item.material").toLowerCase())));
					return false;
				}else{
					return true;
				}
			}
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public void processItemCost(UUID uuid){
		Player player = Bukkit.getServer().getPlayer(uuid);
		
		if(player != null) {
			// Material.valueOf throws on an unknown name; canProcessItemCost screens the name with
			// getMaterial first.
			if(removeItemType(player, Material.valueOf(config.getString("costs.item.material")), (short) config.getInt("costs.item.data"), config.getInt("costs.item.amount"))) {
				String name;
				
				// For WOOL with data 14 the name is Red Wool; for STAINED_GLASS with data 3 it is
				// Light Blue Stained_glass, since capitalize splits only on whitespace.
				if(colorMats.contains(config.getString("costs.item.material")))
					name = colors.get(config.getInt("costs.item.data")) + " " + WordUtils.capitalize(config.getString("costs.item.material").toLowerCase());
				else
					name = WordUtils.capitalize(config.getString("costs.item.material").toLowerCase());
				
				
				player.sendMessage(Utilities.beautify(config.getString("local.costs-spent-items").replace("{AMOUNT}", config.getInt("costs.item.amount") + "").replace("{TYPE}", name)));
			}
		}
	}

	@SuppressWarnings({"deprecation"})
	public boolean canProcessExpCost(UUID uuid){
		Player player = Bukkit.getServer().getPlayer(uuid);
		
		if(player != null) {
			ExperienceManager exp = new ExperienceManager(player);
			// A false result from ExperienceManager sends the not-enough message with {AMOUNT}
			// filled in.
			if(!exp.hasExperience(config.getInt("costs.exp.amount"))) {
				player.sendMessage(Utilities.beautify(config.getString("local.costs-not-enough-exp").replace("{AMOUNT}", config.getInt("costs.exp.amount") + "")));
				return false;
			}else{
				return true;
			}
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	public void processExpCost(UUID uuid){
		Player player = Bukkit.getServer().getPlayer(uuid);
		
		if(player != null) {
			ExperienceManager exp = new ExperienceManager(player);
			// The spent message appears only when ExperienceManager reports the experience was
			// spent.
			if(exp.spendExperience(config.getInt("costs.exp.amount"))){
				player.sendMessage(Utilities.beautify(config.getString("local.costs-spent-exp").replace("{AMOUNT}", config.getInt("costs.exp.amount") + "")));
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public boolean hasEnoughOfType(Player player, Material type, short data, int amount) {
		
		// Matching stacks are summed in slot order and the scan returns as soon as the sum reaches
		// amount. With amount 5 and stacks of 3 and 4, it returns true at the second stack. An
		// amount of 0 or less passes at the first match.
		int sum = 0;
		
		for (int i = 0; i < player.getInventory().getSize(); i++) {
			
			ItemStack item = player.getInventory().getItem(i);
			
			// A data value of 0 acts as a wildcard. It takes the durability of the first slot
			// holding the type, and every later slot must then match that value.
			if (item != null && data == 0 && item.getType().equals(type))
				data = item.getDurability();
			
			if (item != null) {
				if (item.getType().equals(type) && item.getDurability() == data) {
					sum += item.getAmount();
					if (sum >= amount) {
						return true;
					}
				}
			}
			
			if (i == player.getInventory().getSize() && sum < amount) {
				return false;
			}
		}		
		return false;
	}
	
	
	@SuppressWarnings("deprecation")
	public boolean removeItemType(Player player, Material type, short data, int amount) {
		// The first pass records matching slots until their total covers amount; the second pass
		// drains them in that order.
		List<Integer> slots = new ArrayList<Integer>();
		
		int sum = 0;
		
		for (int i = 0; i < player.getInventory().getSize(); i++) {
			
			ItemStack item = player.getInventory().getItem(i);
			
			// Same data-0 wildcard as in hasEnoughOfType, so both methods settle on the durability
			// of the first matching slot.
			if (item != null && data == 0 && item.getType().equals(type))
				data = item.getDurability();
			
			if (item != null) {
				if (item.getType().equals(type) && item.getDurability() == data) {
					slots.add(i);
					sum += item.getAmount();
					if (sum >= amount)
						break;
				}
			}
			
			if (i == player.getInventory().getSize() && sum < amount) {
				return false;
			}
		}
		
		if(sum > 0) {
			// Example: amount 10 over stacks of 4 and 8. The 4 is cleared, leaving 6 to take, then
			// the 8 drops to 2 and true is returned.
			for(int i : slots) {
				
				ItemStack item = player.getInventory().getItem(i);
				
				if (item.getAmount() > amount) {
					
					item.setAmount(item.getAmount() - amount);
					// updateInventory resends the inventory to the client after each change.
					player.updateInventory();
					return true;
				} else if (item.getAmount() == amount) {
					
					player.getInventory().setItem(i, null);
					player.updateInventory();
					return true;
				} else {
					
					amount -= item.getAmount();
					player.getInventory().setItem(i, null);
					player.updateInventory();
				}
			}
		}else{
			return false;
		}
		return false;
	}
}
