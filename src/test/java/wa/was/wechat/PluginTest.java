package wa.was.wechat;

import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.StandInServer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.StandInPlayer;
import org.bukkit.plugin.java.JavaPlugin;

import github.scarsz.discordsrv.DiscordSRV;

/**
 * One stand-in server for all tests, with DiscordSRV on it and the plugin loaded from plugin.yml
 * into a new data folder. Each test joins players of its own.
 */
abstract class PluginTest {

	static final StandInServer server;
	static final JavaPlugin plugin;
	static final FileConfiguration config;

	static {
		try {
			server = new StandInServer(Files.createTempDirectory("plugins").toFile());
			server.enable("DiscordSRV", new DiscordSRV());
			plugin = server.load();
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		config = plugin.getConfig();
	}

	static StandInPlayer join(String name, String... permissions) {
		StandInPlayer player = server.join(name);
		player.permissions.addAll(Arrays.asList(permissions));
		return player;
	}

	static String last(StandInPlayer player) {
		return player.messages.get(player.messages.size() - 1);
	}

	/** Chats as the player and answers the last line the player received. */
	static String say(StandInPlayer player, String text) {
		player.chat(text);
		return last(player);
	}
}
