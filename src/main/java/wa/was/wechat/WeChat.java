package wa.was.wechat;

import org.bukkit.plugin.java.JavaPlugin;

import wa.was.wechat.db.ChatRooms;
import wa.was.wechat.db.ChatUsers;
import wa.was.wechat.events.ChannelMessages;
import wa.was.wechat.utils.Utilities;

/**
 * The plugin's start. Sets up the static helpers from the config, then hands chat to
 * ChannelMessages.
 */
public class WeChat extends JavaPlugin {
	
	public static boolean doDiscord, doChatLog;
	
	@Override
	public void onEnable() {
		saveDefaultConfig();
		new Utilities(this);
		new ChatUsers(this);
		new ChatRooms(this);
		
		doDiscord = getServer().getPluginManager().getPlugin("DiscordSRV") != null;
		doChatLog = getConfig().getBoolean("chat-log");
		
		getServer().getPluginManager().registerEvents(new ChannelMessages(this), this);
	}
}
