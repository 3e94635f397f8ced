// Stand-in for a Bukkit server, not a game: it loads the plugin that plugin.yml names as a server
// does, lets players join and chat, and calls the listeners' @EventHandler methods. Everything
// beside Server, PluginManager and ServicesManager is the stand-in's own. main is the example:
// the players named on the command line join, and each line typed as "name: text" is that
// player's chat.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.entity.StandInPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import github.scarsz.discordsrv.DiscordSRV;
import net.milkbowl.vault.economy.InMemoryEconomy;

public class StandInServer implements Server, PluginManager, ServicesManager {

	private final Logger logger = Logger.getLogger("Server");
	private final File pluginsFolder;
	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
	private final Map<UUID, StandInPlayer> players = new LinkedHashMap<UUID, StandInPlayer>();
	private final Map<Method, Listener> handlers = new LinkedHashMap<Method, Listener>();

	public StandInServer(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File("plugins"));
		server.enable("DiscordSRV", new DiscordSRV());
		server.enable("Vault", new InMemoryEconomy());
		server.load();
		for (String name : args) {
			server.join(name);
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] parts = line.split(": ", 2);
			for (StandInPlayer player : server.players.values()) {
				if (parts.length == 2 && player.getName().equals(parts[0])) {
					player.chat(parts[1]);
				}
			}
		}
	}

	/** Reads plugin.yml, creates the class that main names and enables it. */
	public JavaPlugin load() throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		enable((String) description.get("name"), plugin);
		return plugin;
	}

	public void enable(String name, JavaPlugin plugin) {
		plugin.setDataFolder(new File(pluginsFolder, name));
		plugins.put(name, plugin);
		plugin.onEnable();
	}

	public StandInPlayer join(String name) {
		StandInPlayer player = new StandInPlayer(name);
		players.put(player.getUniqueId(), player);
		return player;
	}

	public Set<Player> getOnlinePlayers() {
		Set<Player> online = new LinkedHashSet<Player>();
		for (Player player : players.values()) {
			if (player.isOnline()) {
				online.add(player);
			}
		}
		return online;
	}

	public void callEvent(Object event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (InvocationTargetException e) {
					// A handler's exception is rethrown here, stopping the event, unlike Bukkit,
					// which logs it and goes on to the next handler.
					throw new IllegalStateException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public <T> void register(Class<T> service, T provider) {
		services.put(service, provider);
	}

	@Override
	public Player getPlayer(UUID id) {
		// Returns a player who has gone offline too, unlike Bukkit, which gives null for a player
		// who is not online.
		return players.get(id);
	}

	@Override
	public OfflinePlayer getOfflinePlayer(final UUID id) {
		return players.containsKey(id) ? players.get(id) : () -> id;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// The plugin argument is ignored, and handlers run in registration order with no priority
		// or ignoreCancelled, unlike Bukkit.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.put(method, listener);
			}
		}
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return services.containsKey(service) ? new RegisteredServiceProvider<T>(service.cast(services.get(service))) : null;
	}
}
