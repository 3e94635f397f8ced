// Stand-in for the DiscordSRV plugin: there is no Discord here, so processChatMessage writes the
// line that it would post into the server's log.
package github.scarsz.discordsrv;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DiscordSRV extends JavaPlugin {

	private static DiscordSRV plugin;

	public DiscordSRV() {
		plugin = this;
	}

	public static DiscordSRV getPlugin() {
		return plugin;
	}

	public void processChatMessage(Player player, String message, String channel, boolean cancelled) {
		getServer().getLogger().info("[DiscordSRV] " + player.getName() + ": " + message);
	}
}
