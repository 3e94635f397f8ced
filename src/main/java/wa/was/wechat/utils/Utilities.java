package wa.was.wechat.utils;

import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Static helpers that read a shared config. An instance has to be constructed before any static
 * method is used.
 */
public class Utilities {

	private static FileConfiguration config;
	
	public Utilities(JavaPlugin plugin) {
		config = plugin.getConfig();
	}

	/**
	 * Replaces color codes in a string for use in minecraft
	 * 
	 * @param str the uncolored string
	 * @return the colored string
	 */
	public static String beautify(String str){
		// Only the first character of chat-format-char is used as the code prefix. The default is
		// '&'.
		return ChatColor.translateAlternateColorCodes(config.getString("chat-format-char", "&").charAt(0), str);
	}
	
	/**
	 * Replaces color codes in a string for use in minecraft
	 * 
	 * @param str the uncolored string
	 * @return the colored string
	 */
	public static String beautifyBungee(String str){
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(config.getString("chat-format-char", "&").charAt(0), str);
	}

	/**
	 * Strips formatting codes from the chat message if the player lacks the permission node: wechat.format.
	 * A wechat.format.&lt;codes&gt; node restricts the stripping to the listed codes.
	 * 
	 * @param str the original string to strip
	 * @param uuid the player to check if has permission
	 * @return the message with the stripped formatting
	 */
	public static String stripFormatCodes(String str, UUID uuid) {
		// The default pattern matches '&' plus any color or format code. Matching is
		// case-insensitive, so "&A" is also stripped.
		String formatPattern = "(&[0-9abcdefmnlko])";
		boolean doSpecial = false;
		
		if(uuid != null) {
			Player player = Bukkit.getServer().getPlayer(uuid);
	
			if(player != null) {
				// The first wechat.format.<codes> node found sets the allowed character class, and
				// then stripping applies even to holders of wechat.format. For example,
				// "wechat.format.abc" gives (&[abc]), which strips only &a, &b and &c.
				for(Iterator<PermissionAttachmentInfo> iterator = player.getEffectivePermissions().iterator(); iterator.hasNext(); ) {
					PermissionAttachmentInfo perm = iterator.next();
					String node = perm.getPermission();
					if(node.startsWith("wechat.format.")) {
						// Only the segment right after "wechat.format." is used; anything
						// after a further dot is ignored.
						String[] parts = node.split("\\.");
						formatPattern = "(&[" + parts[2] + "])";
						doSpecial = true;
						break;
					}
				}
				
			}
			
			if(player == null || !player.hasPermission("wechat.format") || doSpecial) {
				Pattern pattern = Pattern.compile(formatPattern, Pattern.CASE_INSENSITIVE);
				Matcher matcher = pattern.matcher(str);
	
				while (matcher.find()) {
					// replace removes every copy of the match. The trim also drops leading and
					// trailing spaces from the whole message.
					str = str.replace(matcher.group(), "").trim();
				}
				return str;
			}else{
				return str;
			}
		}
		return str;
	}

	/**
	 * 
	 * Censors string based off words provided in the config.yml
	 * 
	 * @param str the string to censor
	 * @return the censored string
	 */
	public static String censorString(String str) {
		if(config.getBoolean("chat-censor")) {
			if(config.getConfigurationSection("profanity-exclusive").getKeys(false).size() > 0) {
				for(String word : config.getConfigurationSection("profanity-exclusive").getKeys(false)) {
					// Keys are used as case-insensitive regular expressions, so regex
					// metacharacters in them take effect. Exclusive words each have their own
					// replacement and are applied before the inclusive list, which shares
					// generic-replacement.
					str = str.replaceAll("(?i)" + word, config.getString("profanity-exclusive." + word));
				}
			}
			
			if(config.getStringList("profanity-inclusive").size() > 0) {
				for(String word : config.getStringList("profanity-inclusive")) {
					str = str.replaceAll("(?i)" + word, config.getString("generic-replacement"));
				}
			}
		}
		return str;
	}

	/**
	 * 
	 * Censors links found in the string, replacing them with the generic replacement from the config.yml
	 * 
	 * @param str the string to censor
	 * @return the censored string
	 */
	public static String censorUrls(String str)  {
		if(config.getBoolean("url-censor")) {
			if(!config.getBoolean("url-censor-basic")) {
				// Matches whitespace-delimited tokens that look like URLs, with or without a
				// scheme. This covers domain names, dotted IPv4 hosts and localhost, with an
				// optional port and path. Tokens starting with mailto: are excluded.
				String regex = "(?<!\\S)(?!mailto:)(?:[a-z]*://)?(?:\\S+(?::\\S*)?@)?(?:(?:(?:[1-9]\\d?|1\\d\\d|2[01]\\d|22[0-3])(?:\\.(?:1?\\d{1,2}|2[0-4]\\d|25[0-5])){2}(?:\\.(?:[1-9]\\d?|1\\d\\d|2[0-4]\\d|25[0-4]))|(?:(?:[a-z\\x{a1}-\\x{ffff}0-9]+-?)*[a-z\\x{a1}-\\x{ffff}0-9]+)(?:\\.(?:[a-z\\x{a1}-\\x{ffff}0-9]+-?)*[a-z\\x{a1}-\\x{ffff}0-9]+)*(?:\\.(?:[a-z\\x{a1}-\\x{ffff}]{2,})))|localhost)(?::\\d{2,5})?(?:\\/[^\\s]*)?(?!\\S)";
	            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
	            Matcher matcher = pattern.matcher(str);
	            
	            while (matcher.find()) {
	               	str = str.replace(matcher.group(), config.getString("generic-replacement")).trim();
	            }
	            return str;
			}else{
				// Basic mode replaces only whole words carrying an http, https or ftp scheme.
				String[] words = str.split("\\s+");
				for(String word : words) {
					String regex = "(http|ftp|https)://([\\w_-]+(?:(?:\\.[\\w_-]+)+))([\\w.,@?^=%&:/~+#-]*[\\w@?^=%&/~+#-])?";
					Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
					Matcher matcher = pattern.matcher(word);
					if(matcher.matches()) {
						str = str.replace(word, config.getString("generic-replacement")).trim();
					}
				}
				return str;
			}
		}
		return str;
	}
	
	/**
	 * Joins the arguments from pos onward with single spaces. For example, ["a","b","c"] with pos
	 * 1 gives "b c", and a pos at or past the length gives "".
	 */
	public static String messageFromArgs(String[] args, int pos) {
		
		int max = args.length;
		StringBuilder buff = new StringBuilder();
		
		for(int i = pos; i < max; i++) {
			buff.append(args[i]);
			if(i < max - 1) {
				buff.append(" ");
			}
		}
		
		return buff.toString();
	}
}
