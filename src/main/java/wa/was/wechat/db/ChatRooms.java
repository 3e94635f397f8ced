package wa.was.wechat.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import wa.was.wechat.utils.Utilities;

/**
 * The rooms are read from the rooms section of config.yml. As in ChatUsers, all state is static
 * and shared, and the constructor must run before any static method.
 */
public class ChatRooms {
	
	private static FileConfiguration config;
	
	public ChatRooms(JavaPlugin plug) {
		config = plug.getConfig();
	}
	
	/**
	 * For "passwd" returns the room's password, or null for an open room. For "owners", "mods"
	 * and "bans" returns the room's List of UUIDs, empty when absent or the room is unknown.
	 */
	public static Object getRoomEntry(String name, String key) {
		if (key.equals("passwd")) {
			return config.getString("rooms." + name + ".passwd");
		}
		List<UUID> list = new ArrayList<UUID>();
		for (String uuid : config.getStringList("rooms." + name + "." + key)) {
			list.add(UUID.fromString(uuid));
		}
		return list;
	}
	
	public static boolean roomExists(String name) {
		return config.isSet("rooms." + name);
	}
	
	/**
	 * Puts the player in the room. An invited player needs no password. The returned map holds a
	 * single entry, as in ChatUsers: true on success, and the message to show.
	 */
	public static HashMap<Boolean, String> addPlayer(UUID uuid, String name, String passwd, boolean invited) {
		HashMap<Boolean, String> response = new HashMap<Boolean, String>();
		Object roomPasswd = getRoomEntry(name, "passwd");
		
		if (!roomExists(name)) {
			response.put(false, config.getString("local.room-does-not-exist").replace("{ROOM}", name));
		} else if (ChatUsers.isBanned(name, uuid)) {
			response.put(false, config.getString("local.no-permission"));
		} else if (!invited && roomPasswd != null && !roomPasswd.equals(passwd)) {
			response.put(false, config.getString("local.wrong-password"));
		} else {
			ChatUsers.chatUsers.put(uuid, name);
			response.put(true, config.getString("local.joined-room").replace("{ROOM}", name));
		}
		return response;
	}
	
	/**
	 * Takes the player out of their room. With notify the player is told, that they were kicked
	 * or that they left.
	 */
	public static void removePlayer(UUID uuid, boolean kicked, boolean notify) {
		String name = ChatUsers.getPlayersRoom(uuid);
		Player player = Bukkit.getServer().getPlayer(uuid);
		
		if (ChatUsers.removePlayer(uuid) && notify && player != null) {
			player.sendMessage(Utilities.beautify(config.getString("chat-tag").replace("{ROOM}", name) 
				+ config.getString(kicked ? "local.kicked-from-room-self" : "local.left-room")
				.replace("{ROOM}", name)));
		}
	}
	
	/**
	 * Sends the message, behind the room's tag and the sender's name, to each online member of
	 * the room.
	 */
	public static void sendMessage(String name, UUID sender, String message) {
		String userName = Bukkit.getServer().getPlayer(sender).getDisplayName();
		if (config.getBoolean("strip-displayname-format")) {
			userName = ChatColor.stripColor(userName);
		}
		String line = Utilities.beautify(config.getString("chat-tag").replace("{ROOM}", name) 
			+ userName + "&r: ") + message;
		
		for (UUID uuid : ChatUsers.chatUsers.keySet()) {
			Player member = Bukkit.getServer().getPlayer(uuid);
			if (name.equals(ChatUsers.chatUsers.get(uuid)) && member != null && member.isOnline()) {
				member.sendMessage(line);
			}
		}
	}
}
