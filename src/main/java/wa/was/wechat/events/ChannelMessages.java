/*
 * Takes over all player chat: each chat event is cancelled and the message is delivered by this
 * handler instead. A per-player cooldown map throttles senders first. A sender outside any room
 * has unpermitted format codes stripped and may be censored. Their message then goes to recipients
 * outside rooms, or in a room with global chat enabled, and optionally on to DiscordSRV and the
 * chat log. A sender in a room has the raw message handed to ChatRooms for that room.
 */
package wa.was.wechat.events;

import github.scarsz.discordsrv.DiscordSRV;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

import wa.was.wechat.WeChat;
import wa.was.wechat.db.ChatRooms;
import wa.was.wechat.db.ChatUsers;
import wa.was.wechat.interfaces.ChatLogInterface;
import wa.was.wechat.utils.Utilities;

public class ChannelMessages implements Listener {

	private FileConfiguration config;
	/**
	 * Maps each player to the epoch millisecond when their cooldown ends; a concurrent map because
	 * the chat event can fire off the main server thread.
	 */
	private Map<UUID, Long> cooldowns;
	
	public ChannelMessages(JavaPlugin plugin) {
		config = plugin.getConfig();
		cooldowns = new ConcurrentHashMap<UUID, Long>();
	}
	
	/**
	 * Bukkit calls HIGHEST handlers after lower priorities, so recipient and format changes from
	 * other listeners are already applied.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onAsyncChat(final AsyncPlayerChatEvent event) {
		// Cancelling stops Bukkit's own broadcast, leaving all delivery to the code below.
		event.setCancelled(true);
		final Player player = event.getPlayer();
		Set<Player> to = event.getRecipients();
		
		if(config.getBoolean("chat-spam-cooldown", true)) {
			if(cooldowns.containsKey(player.getUniqueId())) {
				long cooldown = cooldowns.get(player.getUniqueId());
				if(cooldown > System.currentTimeMillis()) {
					player.sendMessage(Utilities.beautify(config.getString("local.chat-cooldown", "&cYou are sending chat messages too frequently!")));
					return;
				}else{
					cooldowns.remove(player.getUniqueId());
				}
			}
		}
		
		// Every message that gets past the check restarts the window, even when the check is
		// turned off. With the default 10000, a message at t=0 blocks one at t=4000; one at
		// t=12000 passes and moves the end to 22000.
		cooldowns.put(player.getUniqueId(), System.currentTimeMillis() + config.getLong("chat-spam-cooldown-time", 10000));
		
		if(!ChatUsers.playerInRoom(player.getUniqueId())) {
			event.setCancelled(true);
			
			String message = event.getMessage();
			String userName = player.getDisplayName();
			
			if(config.getBoolean("strip-displayname-format"))
				userName = ChatColor.stripColor(userName);
			
			message = Utilities.stripFormatCodes(message, player.getUniqueId());
			
			if(config.getBoolean("chat-censor")
					&& !player.hasPermission("wechat.bypass.wordcensor") 
					&& !player.hasPermission("wechat.admin")
					&& !player.isOp()){
				message = Utilities.censorString(message);
			}
			
			if(config.getBoolean("url-censor")
					&& !player.hasPermission("wechat.bypass.urlcensor") 
					&& !player.hasPermission("wechat.admin")
					&& !player.isOp()){
				message = Utilities.censorUrls(message);
			}

			for (Player recipient : to) {
				// A recipient in a room with global chat disabled matches neither branch and gets
				// nothing.
				if(ChatUsers.playerInRoom(recipient.getUniqueId()) && ChatUsers.playerGlobalChatEnabled(recipient.getUniqueId())) {
					String format = event.getFormat();
					// The event format takes the display name and the processed message as its two
					// arguments.
					format = String.format(format, userName, message);
					recipient.sendMessage(format);
					
					if(config.getBoolean("chat-sounds")) {
						recipient.playSound(recipient.getLocation(), Sound.BLOCK_NOTE_PLING, config.getInt("chat-global-volume"), (float) config.getDouble("chat-global-pitch"));
					}
					continue;
				}else if(!ChatUsers.playerInRoom(recipient.getUniqueId())){
					String format = event.getFormat();
					format = String.format(format, userName, message);
					recipient.sendMessage(format);
					
					if(config.getBoolean("chat-sounds")) {
						recipient.playSound(recipient.getLocation(), Sound.BLOCK_NOTE_PLING, config.getInt("chat-global-volume"), (float) config.getDouble("chat-global-pitch"));
					}
				}
			}
			
			if(WeChat.doDiscord){
				DiscordSRV.getPlugin().processChatMessage(player, message, null, event.isCancelled());
			}
			
			if(WeChat.doChatLog) {
				new ChatLogInterface();
				// Logs event.getMessage(), the text before stripping and censoring.
				ChatLogInterface.logMessage(player, event.getMessage());
			}
		}else{
			event.setCancelled(true);
			String roomName = ChatUsers.chatUsers.get(player.getUniqueId());
			ChatRooms.sendMessage(roomName, player.getUniqueId(), event.getMessage());
		}
	}
}
