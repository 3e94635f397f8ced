/*
 * Tracks which room each player is in and runs the player actions built on that: timed room
 * invites, buzzes with a per-sender cooldown, kicking a whole room, member listings and per-player
 * global chat switches. All state sits in static maps keyed by player UUID and shared by every
 * caller. The constructor must run first, because it stores the plugin and config and turns the
 * configured durations into milliseconds. Most actions return a one-entry map whose key tells
 * success and whose value is the configured message to show. Room data such as password, owners,
 * mods and bans comes from ChatRooms, and accepting an invite hands off to ChatRooms.addPlayer.
 */
package wa.was.wechat.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import wa.was.wechat.utils.Utilities;

public class ChatUsers {
	
	/**
	 * Static, so every static method depends on a ChatUsers instance having been constructed
	 * first.
	 */
	private static JavaPlugin plugin;
	private static FileConfiguration config;
	
	/*
	 * Map to store players in chat rooms
	 */
	public static HashMap<UUID, String> chatUsers = new LinkedHashMap<UUID, String>();
	
	/*
	 * Invite/buzz durations, expiry timestamps and player maps
	 */
	private static long cooldownTime, inviteTime;
	// Each invite holds the expiry time at index 0 and the room name at index 1
	private static HashMap<UUID, List<Object>> invite = new LinkedHashMap<UUID, List<Object>>();
	/**
	 * Holds, per sender, the millisecond timestamp at which that sender may buzz again.
	 */
	private static HashMap<UUID, Long> cooldown = new LinkedHashMap<UUID, Long>();
	/**
	 * True means global chat is on for that player; entries are created only by
	 * addGlobalChatPlayer.
	 */
	private static HashMap<UUID, Boolean> globalChatToggle = new LinkedHashMap<UUID, Boolean>();
	/**
	 * Passes the chosen target into the buzz task, whose field initializer reads it when the task
	 * is built.
	 */
	private static UUID buzzTarget = null;
	
	/**
	 * Converts the configured durations to milliseconds, e.g. the defaults of 30 seconds and 2
	 * minutes become 30000 and 120000.
	 */
	public ChatUsers(JavaPlugin plug) {
		plugin = plug;
		config = plug.getConfig();
		
		int cooldownExpiration = config.getInt("cooldown-expiration", 30);
		int invitesExpiration = config.getInt("invites-expiration", 2);
		cooldownTime = cooldownExpiration * 1000;
		inviteTime = invitesExpiration * 60 * 1000;
	}
	
	/**
	 * Here name is the room name. The checks run in order: a live pending invite for the target,
	 * then target known, online, not the sender, sender allowed, target not already in this room,
	 * and finally the stricter rank rule for password rooms.
	 */
	public static HashMap<Boolean, String> invitePlayer(String name, UUID targetUuid, UUID uuid) {
		HashMap<Boolean, String> response = new HashMap<Boolean, String>();
		Player target = Bukkit.getServer().getPlayer(targetUuid);
		Player player = Bukkit.getServer().getPlayer(uuid);
		long timeDiff = 0;
		
		if (invite.containsKey(targetUuid)) {
			if ((long)(invite.get(targetUuid).get(0)) > (System.currentTimeMillis())) {
				// Rounds the remaining time for display, e.g. 90 s left gives toMinutes 1, shown
				// as 2 minutes via timeDiff+1, while 40 s left gives 0 minutes and falls through
				// to a count of 40 seconds.
				timeDiff = TimeUnit.MILLISECONDS.toMinutes((long)invite.get(targetUuid).get(0) 
					- System.currentTimeMillis());
				if (timeDiff < 1) {
					timeDiff = TimeUnit.MILLISECONDS.toSeconds((long)invite.get(targetUuid).get(0) 
						- System.currentTimeMillis());
					response.put(false, 
						config.getString("local.invite-user-pending-seconds")
							.replace("{COUNT}", String.valueOf(timeDiff)));
					return response;
				} else {
					response.put(false, 
						config.getString("local.invite-user-pending-minutes")
						.replace("{MIN}", String.valueOf(timeDiff+1)));
					return response;
				}
			} else {
				// An expired invite is purged here so a fresh one can be issued in the same call.
				invite.remove(targetUuid);
			}
		}
		
		if (target != null) {
			String playerName = player.getDisplayName();
			String targetName = target.getDisplayName();
			if (config.getBoolean("strip-displayname-format")) {
				playerName = ChatColor.stripColor(playerName);
				targetName = ChatColor.stripColor(targetName);
			}
			if (target.isOnline()) {
				if (!target.getUniqueId().equals(player.getUniqueId())) {
					// Sender qualifies with wechat.invite, op, wechat.admin, or by being an owner
					// or mod of the room.
					if (player.hasPermission("wechat.invite") 
							|| player.isOp() 
							|| player.hasPermission("wechat.admin")
							|| (isOwner(name, player.getUniqueId()))
							|| (isMod(name, player.getUniqueId()))) {
						// A target in a different room can still be invited; only membership in
						// this same room blocks it.
						if (!chatUsers.containsKey(targetUuid) || 
								!chatUsers.get(targetUuid).equals(name)) {
							// For a room with a password, wechat.invite alone is not enough; the
							// sender must be op, admin, owner or mod.
							if (ChatRooms.getRoomEntry(name, "passwd") != null) {
								if (player.isOp() 
										|| player.hasPermission("wechat.admin")
										|| (isOwner(name, uuid))
										|| (isMod(name, uuid))) {
									// Index 0 holds the expiry time and index 1 the room name; put
									// replaces any earlier entry, so a player holds at most one
									// invite.
									List<Object> targetInfo = new ArrayList<Object>();
									targetInfo.add(System.currentTimeMillis() + inviteTime);
									targetInfo.add(name);
									invite.put(targetUuid, targetInfo);
							
									target.sendMessage(Utilities.beautify(config.getString("local.invite-user")
											.replace("{ROOM}", name)
											.replace("{PLAYER}", playerName)
											.replace("{MIN}", config.getString("invites-expiration"))));
									response.put(true, 
											config.getString("local.invite-user-sent").replace("{PLAYER}", targetName));
									return response;
								} else {
									response.put(false, 
											config.getString("local.no-permission"));
									return response;
								}
							} else {
								List<Object> targetInfo = new ArrayList<Object>();
								targetInfo.add(System.currentTimeMillis() + inviteTime);
								targetInfo.add(name);
								invite.put(targetUuid, targetInfo);
								
								target.sendMessage(Utilities.beautify(config.getString("local.invite-user")
										.replace("{ROOM}", name)
										.replace("{PLAYER}", playerName)
										.replace("{MIN}", config.getString("invites-expiration"))));
								response.put(true, 
										config.getString("local.invite-user-sent").replace("{PLAYER}", targetName));
								return response;
							}
						} else {
							response.put(false, 
								config.getString("local.user-already-in-room")
								.replace("{PLAYER}", targetName)
								.replace("{ROOM}", name));
							return response;
						}
					} else {
						response.put(false, 
								config.getString("local.no-permission"));
						return response;
					}
				} else {
					response.put(false, 
							config.getString("local.invite-user-self"));
					return response;
				}
			} else {
				response.put(false, config.getString("local.user-not-online"));
				return response;
			}
		}
		
		response.put(false, config.getString("local.user-does-not-exist"));
		return response;
	}
	
	/**
	 * An invite whose expiry has passed is treated as missing and removed.
	 */
	public static HashMap<Boolean, String> acceptInvite(UUID uuid) {
		HashMap<Boolean, String> response = new HashMap<Boolean, String>();
		Player target = Bukkit.getServer().getPlayer(uuid);
		if (target != null) {
			if (target.isOnline()) {
				if (invite.containsKey(uuid)) {
					if ((long)(invite.get(uuid).get(0)) <= (System.currentTimeMillis())) {
						invite.remove(uuid);
						response.put(false, 
								config.getString("local.invite-does-not-exist"));
						return response;
					} else {
						String roomName = (String) invite.get(uuid).get(1);
						// If the room is gone, the invite entry stays until it expires or is
						// denied.
						if (ChatRooms.roomExists(roomName)) {
							// The invite is consumed before joining, and the result of
							// ChatRooms.addPlayer is returned unchanged.
							invite.remove(uuid);
							return ChatRooms.addPlayer(uuid, roomName, null, true);
						} else {
							response.put(false, 
									config.getString("local.room-does-not-exist")
									.replace("{ROOM}", roomName));
							return response;
						}
					}
				} else {
					response.put(false, 
							config.getString("local.invite-does-not-exist"));
					return response;
				}
			} else {
				response.put(false, config.getString("local.user-not-online"));
				return response;
			}
		}
		
		response.put(false, config.getString("local.user-does-not-exist"));
		return response;
	}
	
	/**
	 * No expiry check here, so denying an expired but unpurged invite still reports success.
	 */
	public static HashMap<Boolean, String> denyInvite(UUID uuid) {
		HashMap<Boolean, String> response = new HashMap<Boolean, String>();
		if (invite.containsKey(uuid)) {
			invite.remove(uuid);
			response.put(true, 
					config.getString("local.invite-deny"));
			return response;
		}
		response.put(false, 
				config.getString("local.invite-does-not-exist"));
		return response;
	}
	
	/**
	 * Returns false only when the room does not exist; an existing room with no members still
	 * yields true.
	 */
	public static boolean kickAllPlayers(String name) {
		Collection<UUID> toRemove = new ArrayList<UUID>();
		Player chatPlayer = null;
		Player player = null;
		
		if (ChatRooms.roomExists(name)) {
			if (playersInRoom(name) > 0) {
				// UUIDs are gathered first and removed in a second loop, so removals happen only
				// after the pass over chatUsers ends.
				for (UUID chatUuid : chatUsers.keySet()) {
					chatPlayer = Bukkit.getServer().getPlayer(chatUuid);
					if (chatPlayer.isOnline()) {
						if (getPlayersRoom(chatPlayer.getUniqueId()).equals(name)) 
							toRemove.add(chatPlayer.getUniqueId());
					}
				}
			}
			
			if (toRemove.size() > 0) {
				for (UUID uuid : toRemove) {
					player = Bukkit.getServer().getPlayer(uuid);
					if (player.isOnline()) {
						ChatRooms.removePlayer(uuid, true, false);
						player.sendMessage(
							Utilities.beautify(
								config.getString("chat-tag").replace("{ROOM}", name) 
								+ config.getString("local.kicked-from-room-self")
								.replace("{ROOM}", name)));
					}
				}
				return true;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * The sender's cooldown is checked before permission or target, so a sender still cooling down
	 * gets the cooldown message whatever the request.
	 */
	public static HashMap<Boolean, String> buzzPlayer(UUID uuid, UUID targetUuid) {
		HashMap<Boolean, String> response = new HashMap<Boolean, String>();
		Player player = Bukkit.getServer().getPlayer(uuid);
		Player target = Bukkit.getServer().getPlayer(targetUuid);
		long timeDiff = 0;
		
		if (cooldown.containsKey(uuid)) {
			if (cooldown.get(uuid) > (System.currentTimeMillis())) {
				// toSeconds truncates, e.g. 12.5 s remaining is reported as 12.
				timeDiff = TimeUnit.MILLISECONDS.toSeconds(cooldown.get(uuid) 
					- System.currentTimeMillis());
				response.put(false, 
					config.getString("local.buzz-cooldown")
						.replace("{COUNT}", String.valueOf(timeDiff)));
				return response;
			} else {
				cooldown.remove(uuid);
			}
		}
		
		if (player.hasPermission("wechat.buzz") 
				|| player.isOp() 
				|| player.hasPermission("wechat.admin")) {
			// Unknown targets are rejected before any cooldown is recorded.
			if (target == null) {
				response.put(false, config.getString("local.user-does-not-exist"));
				return response;
			}
			if (!target.getUniqueId().equals(player.getUniqueId())) {
				
				String targetName = target.getDisplayName();
				String playerName = player.getDisplayName();
				
				if (config.getBoolean("strip-displayname-format")) {
					targetName = ChatColor.stripColor(targetName);
					playerName = ChatColor.stripColor(playerName);
				}
				
				// Must be set before the task below is created, because the task's target field is
				// initialized from it.
				buzzTarget = targetUuid;
				
				System.out.print("Adding " + uuid + " to cooldowns");
				// The cooldown starts only once the buzz will actually be sent; denied or self
				// buzzes leave the sender free to retry.
				cooldown.put(uuid, System.currentTimeMillis() + cooldownTime);
				
				// Runs every 8 ticks starting at once: with repeats at 2, the first run plays and
				// drops it to 1, the second plays and drops it to 0, the third plays and cancels,
				// giving three pings in total.
				new BukkitRunnable() {
					
					int repeats = 2;
					Player target = Bukkit.getServer().getPlayer(buzzTarget);
					
					@Override
					public void run() {
						
						if(target.isOnline()) {
							target.playSound(target.getLocation(), Sound.BLOCK_NOTE_PLING , 1, 2); 
						}
						
						if(repeats != 0) {
							repeats--;
						} else {
							cancel();
						}
					}
				}.runTaskTimer(plugin, 0, 8);
			
				target.sendMessage(Utilities.beautify(config.getString("local.buzz-user")
						.replace("{PLAYER}", playerName)));
				response.put(true, 
						config.getString("local.buzz-sent")
						.replace("{PLAYER}", targetName));
				return response;
				
			} else {
				response.put(false, config.getString("local.buzz-self"));
				return response;
			}
		}
		
		response.put(false, 
				config.getString("local.no-permission"));
		return response;
	}
	
	/**
	 * With all set, lists every chat user followed by their room in gray italics; otherwise lists
	 * only members of the named room, or the no-users message if it is empty.
	 */
	public static String listPlayers(String name, Boolean all) {
		StringBuilder string = new StringBuilder();
		
		string.append(config.getString("local.user-list-prefix").replace("{COUNT}", String.valueOf(chatUsers.size())));
		int cur = 1;
		
		String roomName = "";
		Player user;
		String userName;
		
		if (all) {
			for (UUID uuid : chatUsers.keySet()) {
				roomName = getPlayersRoom(uuid);
				user = Bukkit.getServer().getPlayer(uuid);

				userName =  user.getDisplayName();
				if (config.getBoolean("strip-displayname-format")) {
					userName = ChatColor.stripColor(userName);
				}
				string.append(Utilities.beautify(userName + " &7&o(" + roomName + ")&r"));
				// A comma follows every name but the last, judged by comparing the running
				// position cur with the total count.
				if (cur != chatUsers.size()) string.append(", ");
				cur++;
			}
		} else {
	
			if (playersInRoom(name) > 0) {
				for (UUID uuid : chatUsers.keySet()) {
					roomName = getPlayersRoom(uuid);
					user = Bukkit.getServer().getPlayer(uuid);

					userName =  user.getDisplayName();
					if (config.getBoolean("strip-displayname-format")) {
						userName = ChatColor.stripColor(userName);
					}
					if (roomName.equals(name)) {
						string.append(Utilities.beautify(userName));
						// Here cur advances only on matching members and is compared with the
						// room's count, e.g. with 3 members commas follow the 1st and 2nd.
						if (cur != playersInRoom(name)) string.append(", ");
						cur++;
					}
				}
			} else {
				string.append(Utilities.beautify(config.getString("local.no-users")));
			}
			
		}
		return string.toString();
	}
	
	/**
	 * Looks the UUID up in the room's stored owners list; isMod and isBanned do the same with the
	 * mods and bans lists.
	 */
	public static boolean isOwner(String name, UUID uuid) {
		List<UUID> list = (List<UUID>) ChatRooms.getRoomEntry(name, "owners");
    	if (!list.contains(uuid)) {
    		return false;
    	} else {
    		return true;
    	}
	}
	
	public static boolean isMod(String name, UUID uuid) {
		List<UUID> list = (List<UUID>) ChatRooms.getRoomEntry(name, "mods");
    	if (!list.contains(uuid)) {
    		return false;
    	} else {
    		return true;
    	}
	}
	
	public static boolean isBanned(String name, UUID uuid) {
		List<UUID> list = (List<UUID>) ChatRooms.getRoomEntry(name, "bans");
    	if (!list.contains(uuid)) {
    		return false;
    	} else {
    		return true;
    	}
	}
	
	/**
	 * Counts by a full scan of chatUsers, comparing each player's room to name; gives 0 when
	 * nobody is in a room.
	 */
	public static int playersInRoom(String name) {
		int count = 0;
		
		if (chatUsers.size() > 0) {
			for (UUID chatUuid : chatUsers.keySet()) {
				if (getPlayersRoom(chatUuid).equals(name)) {
					count++;
				} else {
					continue;
				}
			}
			return count;
		}
		
		return count;
	}
	
	/**
	 * Starts from the configured max-player-rooms, and any effective permission wechat.maxrooms.N
	 * with N from 1 to 30 overrides it. Nodes above 30 or not numeric are ignored. If several
	 * match, the last one met in the permission set's iteration order wins, and an offline player
	 * gets the config default.
	 */
	public static int getPlayersMaxRooms(UUID uuid) {
		int max = config.getInt("max-player-rooms");
		Player player = Bukkit.getServer().getPlayer(uuid);
		if (player != null) {
			Set<PermissionAttachmentInfo> permissions = player.getEffectivePermissions();
			for (PermissionAttachmentInfo perm : permissions) {
				String node = perm.getPermission();
				if (node.startsWith("wechat.maxrooms.")) {
					for (int i = 1; i <= 30; i++) {
						if (node.equals("wechat.maxrooms." + i)) {
							max = i;
							break;
						}
					}
				}
			}
			return max;
		}
		return max;
	}
	
	/**
	 * Returns null when the player is in no room.
	 */
	public static String getPlayersRoom(UUID uuid) {
		if (playerInRoom(uuid)) {
			return chatUsers.get(uuid);
		} else {
			return null;
		}
	}
	
	/**
	 * Only drops the room mapping and reports whether one existed.
	 */
	public static boolean removePlayer(UUID uuid) {
		if (playerInRoom(uuid)) {
			chatUsers.remove(uuid);
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean playerInRoom(UUID uuid) {
		return (chatUsers.containsKey(uuid));
	}
	
	/**
	 * Players not yet in the toggle map are left unchanged, so addGlobalChatPlayer must run first.
	 */
	public static void togglePlayerGlobalChat(UUID uuid) {
		if (playerInGlobalChatMap(uuid)) {
			if (playerGlobalChatEnabled(uuid)) {
				globalChatToggle.put(uuid, false);
			} else {
				globalChatToggle.put(uuid, true);
			}
		}
	}
	
	/**
	 * Operators start with global chat on and others with it off; an existing entry is kept, so a
	 * player's toggle survives being added again.
	 */
	public static void addGlobalChatPlayer(UUID uuid, boolean isOp) {
		if (!playerInGlobalChatMap(uuid)) {
			if (isOp) {
				globalChatToggle.put(uuid, true);
			} else {
				globalChatToggle.put(uuid, false);
			}
		}
	}
	
	/**
	 * A player with no entry counts as having global chat off.
	 */
	public static boolean playerGlobalChatEnabled(UUID uuid) {
		if (playerInGlobalChatMap(uuid)) {
			return globalChatToggle.get(uuid);
		} else {
			return false;
		}
	}
	
	public static boolean playerInGlobalChatMap(UUID uuid) {
		return (globalChatToggle.containsKey(uuid));
	}
}
