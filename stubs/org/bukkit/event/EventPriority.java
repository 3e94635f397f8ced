// Stand-in for Bukkit's EventPriority: the stand-in server has one listener and calls it in any case.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
