// Stand-in for Bukkit's Material: the item that config.yml names as a cost, and a tool.
package org.bukkit;

public enum Material {
	WOOL, DIAMOND_SWORD;

	/** The material of that exact name, or null. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
