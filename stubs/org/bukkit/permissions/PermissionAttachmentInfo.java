// Stand-in for Bukkit's PermissionAttachmentInfo: one permission node that a player holds.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {

	private final String permission;

	/** The stand-in's own constructor. */
	public PermissionAttachmentInfo(String permission) {
		this.permission = permission;
	}

	public String getPermission() {
		return permission;
	}
}
