// Stand-in: the stand-in server's player. An op holds every permission node; anyone else holds the
// nodes in permissions. Received messages are kept and printed with the player's name, and sounds
// heard are kept. Every member beside Player's is the stand-in's own.
package org.bukkit.entity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.StandInServer;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class StandInPlayer implements Player {

	private final String name;
	private final UUID uuid = UUID.randomUUID();
	private final Inventory inventory = new Inventory();
	private int level;
	private float exp;
	public boolean op, online = true;
	public final Set<String> permissions = new LinkedHashSet<String>();
	public final List<String> messages = new CopyOnWriteArrayList<String>();
	public final List<Sound> sounds = new CopyOnWriteArrayList<Sound>();

	public StandInPlayer(String name) {
		this.name = name;
	}

	/** Fires the chat event; unless a listener cancels it, sends the line to its recipients. */
	public void chat(String message) {
		StandInServer server = (StandInServer) Bukkit.getServer();
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, this, message, server.getOnlinePlayers());
		server.callEvent(event);
		if (!event.isCancelled()) {
			for (Player recipient : event.getRecipients()) {
				recipient.sendMessage(String.format(event.getFormat(), getDisplayName(), event.getMessage()));
			}
		}
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public boolean hasPermission(String node) {
		return op || permissions.contains(node);
	}

	/**
	 * Lists only the nodes in permissions, without the default permissions that Bukkit also counts
	 * as effective.
	 */
	@Override
	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		Set<PermissionAttachmentInfo> infos = new LinkedHashSet<PermissionAttachmentInfo>();
		for (String node : permissions) {
			infos.add(new PermissionAttachmentInfo(node));
		}
		return infos;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	@Override
	public Location getLocation() {
		return new Location();
	}

	/**
	 * Only records the sound and ignores location, volume and pitch, whereas Bukkit plays the
	 * sound to the client.
	 */
	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sounds.add(sound);
	}

	@Override
	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * The body is empty here, whereas Bukkit resends the inventory to the client.
	 */
	@Override
	public void updateInventory() {
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public float getExp() {
		return exp;
	}

	@Override
	public void setExp(float exp) {
		this.exp = exp;
	}

	/** A player's 36 slots; an empty slot holds null. */
	private static class Inventory implements PlayerInventory {

		private final ItemStack[] items = new ItemStack[36];

		@Override
		public int getSize() {
			return items.length;
		}

		@Override
		public ItemStack getItem(int index) {
			return items[index];
		}

		@Override
		public void setItem(int index, ItemStack item) {
			items[index] = item;
		}
	}
}
