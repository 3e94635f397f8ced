// Stand-in for Bukkit's Material: the item that config.yml names as a cost.
package org.bukkit;

public enum Material {
	WOOL
}
