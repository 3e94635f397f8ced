// Stand-in for Bukkit's PlayerInventory interface: the members that the plugin calls.
package org.bukkit.inventory;

public interface PlayerInventory {

	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);
}
