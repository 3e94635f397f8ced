// Stand-in for Bukkit's Sound: the sound that the plugin plays.
package org.bukkit;

public enum Sound {
	BLOCK_NOTE_PLING
}
