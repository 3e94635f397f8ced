package wa.was.wechat.interfaces;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Appends chat lines to chat.log in the plugin's data folder. The constructor finds the file and
 * must run before logMessage.
 */
public class ChatLogInterface {
	
	private static File logFile;
	
	public ChatLogInterface() {
		logFile = new File(Bukkit.getServer().getPluginManager().getPlugin("WeChat").getDataFolder(), "chat.log");
	}
	
	/**
	 * Writes one line: the time, the player's name and the text.
	 */
	public static void logMessage(Player player, String message) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write("[" + time + "] " + player.getName() + ": " + message + System.lineSeparator());
		} catch (IOException e) {
			Bukkit.getServer().getLogger().severe("Could not write to " + logFile + ": " + e.getMessage());
		}
	}
}
