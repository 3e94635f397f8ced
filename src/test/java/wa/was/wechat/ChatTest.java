/*
 * Runs chat through the server's players and checks what each joined player receives: the start-up
 * flags, who sees a global line, format-code stripping, word and URL censoring, the spam cooldown,
 * and the chat log and DiscordSRV copies. Players chat with StandInPlayer.chat, and say returns
 * the last line the speaker got, which is their own echoed line or a refusal. The server, plugin
 * and config are static in PluginTest and shared with the other test classes, so a test that
 * changes a config value sets it back before it ends.
 */
package wa.was.wechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Sound;
import org.bukkit.entity.StandInPlayer;
import org.junit.jupiter.api.Test;

import wa.was.wechat.db.ChatUsers;
import wa.was.wechat.utils.Utilities;

class ChatTest extends PluginTest {

	@Test
	void startWritesConfigAndHandsChatToTheListener() {
		// saveDefaultConfig in onEnable puts config.yml into the data folder that
		// StandInServer.enable gave the plugin.
		assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
		// True because PluginTest enables DiscordSRV before it loads this plugin, so
		// getPlugin("DiscordSRV") finds it.
		assertTrue(WeChat.doDiscord);
		assertTrue(WeChat.doChatLog);
		StandInPlayer alice = join("alice"), bob = join("bob");
		// Without wechat.format the &l code is dropped, so bob gets plain text, and he hears one
		// pling for the global line.
		alice.chat("&lhello");
		assertEquals(Arrays.asList("<alice> hello"), bob.messages);
		assertEquals(Arrays.asList(Sound.BLOCK_NOTE_PLING), bob.sounds);
	}

	@Test
	void globalChatReachesRoomMembersOnlyWithTheirSwitchOn() {
		StandInPlayer sender = join("sender"), out = join("out"), off = join("off"), on = join("on");
		// Putting UUIDs straight into chatUsers makes off and on members of lobby without
		// addPlayer's password checks.
		ChatUsers.chatUsers.put(off.getUniqueId(), "lobby");
		ChatUsers.chatUsers.put(on.getUniqueId(), "lobby");
		// Registering with false and then toggling turns on's switch on; off, in a room with no
		// switch set, gets no global lines, while out, in no room, does.
		ChatUsers.addGlobalChatPlayer(on.getUniqueId(), false);
		ChatUsers.togglePlayerGlobalChat(on.getUniqueId());
		sender.chat("hi");
		assertEquals(Arrays.asList("<sender> hi"), out.messages);
		assertEquals(Collections.emptyList(), off.messages);
		assertEquals(Arrays.asList("<sender> hi"), on.messages);
	}

	@Test
	void formatCodesAreStrippedUnlessPermitted() {
		assertEquals("<plain> bold red", say(join("plain"), "&lbold &cred"));
		// wechat.format keeps every code as typed, and the line is not translated into § colors.
		assertEquals("<styled> &lbold &cred", say(join("styled", "wechat.format"), "&lbold &cred"));
		// Adding wechat.format.l beside wechat.format makes &l the code that is removed, while &c
		// stays.
		assertEquals("<narrow> bold &cred", say(join("narrow", "wechat.format", "wechat.format.l"), "&lbold &cred"));
		// A random UUID matches no player, so every code is stripped.
		assertEquals("bold red", Utilities.stripFormatCodes("&lbold &cred", UUID.randomUUID()));
	}

	@Test
	void wordCensorReplacesWordsUnlessBypassed() {
		// Matching ignores case ("DARN" becomes "dang") and keeps the punctuation around a word; a
		// masked word becomes four asterisks.
		assertEquals("<rude> dang, ****!", say(join("rude"), "DARN, heck!"));
		assertEquals("<free> darn, heck!", say(join("free", "wechat.bypass.wordcensor"), "darn, heck!"));
	}

	@Test
	void urlCensorFullAndBasic() {
		assertEquals("<linker> see **** now", say(join("linker"), "see example.com now"));
		config.set("url-censor-basic", true);
		// Basic mode lets a bare domain through and masks only the address with a scheme; the flag
		// is reset because the config is shared.
		assertEquals("<basic> see example.com or ****", say(join("basic"), "see example.com or https://example.com/a"));
		config.set("url-censor-basic", false);
	}

	@Test
	void spamCooldownHoldsASecondLine() {
		StandInPlayer spammer = join("spammer"), reader = join("reader");
		spammer.chat("one");
		// The second line, sent right after the first, is refused, and reader only ever sees the
		// first.
		assertEquals("§cYou are sending chat messages too frequently!", say(spammer, "two"));
		assertEquals(Arrays.asList("<spammer> one"), reader.messages);
	}

	@Test
	void globalLineIsLoggedRawAndForwardedToDiscordCensored() throws Exception {
		final List<String> posted = new ArrayList<String>();
		// DiscordSRV here writes each forwarded line to the server logger, so this handler
		// collects what would be posted.
		server.getLogger().addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				posted.add(record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		say(join("writer"), "heck &lyes");
		List<String> log = Files.readAllLines(new File(plugin.getDataFolder(), "chat.log").toPath());
		// The log keeps the raw text with its &l code, stamped in the yyyy-MM-dd HH:mm:ss form
		// that ChatLogInterface writes.
		assertTrue(log.get(log.size() - 1).matches("\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\] writer: heck &lyes"));
		// The Discord copy is censored and has its format codes removed.
		assertEquals(Arrays.asList("[DiscordSRV] writer: **** yes"), posted);
	}

	@Test
	void textHelpers() {
		assertEquals("§aok", Utilities.beautify("&aok"));
		assertEquals("§aok", Utilities.beautifyBungee("&aok"));
		assertEquals("b c", Utilities.messageFromArgs(new String[] {"a", "b", "c"}, 1));
		// A start index equal to the array length gives an empty string.
		assertEquals("", Utilities.messageFromArgs(new String[] {"a"}, 1));
	}
}
