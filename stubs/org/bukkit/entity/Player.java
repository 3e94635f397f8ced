// Stand-in for Bukkit's Player interface: the members that the plugin calls. StandInPlayer is the
// stand-in server's player.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public interface Player extends OfflinePlayer {

	String getName();

	String getDisplayName();

	boolean isOnline();

	boolean isOp();

	boolean hasPermission(String name);

	Set<PermissionAttachmentInfo> getEffectivePermissions();

	void sendMessage(String message);

	Location getLocation();

	void playSound(Location location, Sound sound, float volume, float pitch);

	PlayerInventory getInventory();

	void updateInventory();

	int getLevel();

	void setLevel(int level);

	float getExp();

	void setExp(float exp);
}
