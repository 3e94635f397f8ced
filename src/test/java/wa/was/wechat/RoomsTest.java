/*
 * Exercises room membership through ChatRooms and ChatUsers: joining with passwords, bans and
 * invites, room chat, kicks, listings, buzzes, roles, room limits and the global chat switch.
 * Membership lives in the static ChatUsers.chatUsers map from UUID to room name, which
 * ChatRooms.addPlayer fills, so members left by one test are still there in the next, and the
 * listing test empties rooms first. The rooms, their roles and the message texts come from the
 * default config.yml; staff's password is letmein and lobby takes none.
 */
package wa.was.wechat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.Sound;
import org.bukkit.entity.StandInPlayer;
import org.junit.jupiter.api.Test;

import wa.was.wechat.db.ChatRooms;
import wa.was.wechat.db.ChatUsers;

class RoomsTest extends PluginTest {

	static UUID id(StandInPlayer player) {
		return player.getUniqueId();
	}

	/**
	 * The op flag is set directly, and an op passes invite checks that a plain wechat.invite
	 * holder fails.
	 */
	static StandInPlayer op(String name) {
		StandInPlayer player = join(name);
		player.op = true;
		return player;
	}

	@Test
	void roomChatReachesThatRoomOnly() {
		StandInPlayer ann = join("ann"), ben = join("ben"), cal = join("cal"), out = join("out");
		// lobby has no password, so null gets in.
		ChatRooms.addPlayer(id(ann), "lobby", null, false);
		ChatRooms.addPlayer(id(ben), "lobby", null, false);
		ChatRooms.addPlayer(id(cal), "staff", "letmein", false);
		ann.chat("&ahi");
		// The room tag and sender name are translated to § codes, but the sender's text is added
		// after that, so its &a stays raw.
		assertEquals("§8[§blobby§8]§r ann§r: &ahi", last(ben));
		// Room chat reaches only members of the same room, not players in another room or in none.
		assertEquals(Collections.emptyList(), cal.messages);
		assertEquals(Collections.emptyList(), out.messages);
	}

	@Test
	void addPlayerRefusesUnknownRoomBannedPlayerAndWrongPassword() {
		UUID joiner = id(join("joiner"));
		// The returned map holds one entry keyed true on success, so get(false) reads the refusal
		// and would be null on success.
		assertEquals("&cThe room nowhere does not exist.", ChatRooms.addPlayer(joiner, "nowhere", null, false).get(false));
		// This UUID is in staff's ban list, so it is turned away before its correct password is
		// looked at.
		UUID banned = UUID.fromString("00000000-0000-0000-0000-000000000003");
		assertEquals(config.getString("local.no-permission"), ChatRooms.addPlayer(banned, "staff", "letmein", false).get(false));
		assertEquals(config.getString("local.wrong-password"), ChatRooms.addPlayer(joiner, "staff", "guess", false).get(false));
		assertFalse(ChatUsers.playerInRoom(joiner));
		// invited skips the password check, so null is accepted.
		assertEquals("&aYou joined staff.", ChatRooms.addPlayer(joiner, "staff", null, true).get(true));
		assertEquals("staff", ChatUsers.getPlayersRoom(joiner));
	}

	@Test
	void invite() throws InterruptedException {
		StandInPlayer host = join("host", "wechat.invite"), guest = join("guest"), op = op("boss");
		StandInPlayer plain = join("plain"), away = join("away"), member = join("member");
		// Marked offline to reach the not-online refusal.
		away.online = false;
		ChatUsers.chatUsers.put(id(member), "lobby");
		// guest has no invite permission.
		assertEquals(config.getString("local.no-permission"), ChatUsers.invitePlayer("lobby", id(guest), id(plain)).get(false));
		assertEquals(config.getString("local.invite-user-self"), ChatUsers.invitePlayer("lobby", id(host), id(host)).get(false));
		assertEquals(config.getString("local.user-does-not-exist"), ChatUsers.invitePlayer("lobby", UUID.randomUUID(), id(host)).get(false));
		assertEquals(config.getString("local.user-not-online"), ChatUsers.invitePlayer("lobby", id(away), id(host)).get(false));
		assertEquals("&cmember is already in lobby.", ChatUsers.invitePlayer("lobby", id(member), id(host)).get(false));
		// host may invite to lobby but is refused for staff.
		assertEquals(config.getString("local.no-permission"), ChatUsers.invitePlayer("staff", id(guest), id(host)).get(false));
		assertEquals("&aYou invited guest.", ChatUsers.invitePlayer("lobby", id(guest), id(host)).get(true));
		// The guest is told at once, with the invites-expiration setting of 2 minutes.
		assertEquals("§ehost invited you to lobby. The invite stands for 2 minutes.", last(guest));
		Thread.sleep(5);
		// A second invite while the first stands is refused, even from an op, and gives the time
		// left.
		assertEquals("&cThat player has an invite for 2 more minutes.", ChatUsers.invitePlayer("lobby", id(guest), id(op)).get(false));
		// An op can invite to staff, where host could not.
		assertTrue(ChatUsers.invitePlayer("staff", id(plain), id(op)).get(true) != null);
	}

	@Test
	void acceptJoinsTheInvitedRoom() {
		StandInPlayer op = op("inviter"), guest = join("accepter"), late = join("late"), lost = join("lost");
		assertEquals(config.getString("local.invite-does-not-exist"), ChatUsers.acceptInvite(id(guest)).get(false));
		ChatUsers.invitePlayer("staff", id(guest), id(op));
		// Accepting joins the invited room without its password.
		assertEquals("&aYou joined staff.", ChatUsers.acceptInvite(id(guest)).get(true));
		assertEquals("staff", ChatUsers.getPlayersRoom(id(guest)));

		// Accepting an invite to a room that does not exist fails with addPlayer's
		// room-does-not-exist message.
		ChatUsers.invitePlayer("nowhere", id(lost), id(op));
		assertEquals("&cThe room nowhere does not exist.", ChatUsers.acceptInvite(id(lost)).get(false));

		// An invite made while invites-expiration is 0 cannot be accepted; the setting is put back
		// to 2 and ChatUsers built again, so later tests see the usual expiry.
		config.set("invites-expiration", 0);
		new ChatUsers(plugin);
		ChatUsers.invitePlayer("lobby", id(late), id(op));
		config.set("invites-expiration", 2);
		new ChatUsers(plugin);
		assertEquals(config.getString("local.invite-does-not-exist"), ChatUsers.acceptInvite(id(late)).get(false));
		assertFalse(ChatUsers.playerInRoom(id(late)));
	}

	@Test
	void denyDropsTheInvite() {
		StandInPlayer guest = join("denier");
		ChatUsers.invitePlayer("lobby", id(guest), id(op("asker")));
		// The first deny succeeds; the second finds no invite left.
		assertEquals(config.getString("local.invite-deny"), ChatUsers.denyInvite(id(guest)).get(true));
		assertEquals(config.getString("local.invite-does-not-exist"), ChatUsers.denyInvite(id(guest)).get(false));
		assertFalse(ChatUsers.playerInRoom(id(guest)));
	}

	@Test
	void kickAllEmptiesTheRoomAndTellsEachMember() {
		StandInPlayer one = join("one"), two = join("two");
		ChatRooms.addPlayer(id(one), "lobby", null, false);
		ChatRooms.addPlayer(id(two), "lobby", null, false);
		assertTrue(ChatUsers.kickAllPlayers("lobby"));
		assertEquals(0, ChatUsers.playersInRoom("lobby"));
		// Each member gets the room tag and the kicked message, the form ChatRooms.removePlayer
		// builds with kicked and notify set.
		assertEquals(Arrays.asList("§8[§blobby§8]§r §cYou were kicked from lobby."), one.messages);
		assertEquals(Arrays.asList("§8[§blobby§8]§r §cYou were kicked from lobby."), two.messages);
		// Kicking a known room that is already empty still gives true; only an unknown room gives
		// false.
		assertTrue(ChatUsers.kickAllPlayers("lobby"));
		assertFalse(ChatUsers.kickAllPlayers("nowhere"));
	}

	@Test
	void buzzPlaysThreePlingsThenCoolsDown() throws InterruptedException {
		StandInPlayer buzzer = join("buzzer", "wechat.buzz"), target = join("target"), plain = join("mute");
		// mute lacks wechat.buzz.
		assertEquals(config.getString("local.no-permission"), ChatUsers.buzzPlayer(id(plain), id(target)).get(false));
		assertEquals(config.getString("local.buzz-self"), ChatUsers.buzzPlayer(id(buzzer), id(buzzer)).get(false));
		assertEquals(config.getString("local.user-does-not-exist"), ChatUsers.buzzPlayer(id(buzzer), UUID.randomUUID()).get(false));
		assertEquals("&aYou buzzed target.", ChatUsers.buzzPlayer(id(buzzer), id(target)).get(true));
		assertEquals("§ebuzzer buzzed you!", last(target));
		// A second buzz straight away is refused with the seconds left.
		assertEquals("&cYou can buzz again in 29 seconds.", ChatUsers.buzzPlayer(id(buzzer), id(target)).get(false));
		// The three plings are checked only after a 1.5 second wait.
		Thread.sleep(1500);
		assertEquals(Arrays.asList(Sound.BLOCK_NOTE_PLING, Sound.BLOCK_NOTE_PLING, Sound.BLOCK_NOTE_PLING), target.sounds);
	}

	@Test
	void listPlayersOfOneRoomOrAll() {
		// Emptied first because other tests may leave members in lobby and staff.
		ChatUsers.kickAllPlayers("lobby");
		ChatUsers.kickAllPlayers("staff");
		assertTrue(ChatUsers.listPlayers("staff", false).endsWith("§7nobody"));
		StandInPlayer first = join("first"), other = join("other"), third = join("third");
		ChatRooms.addPlayer(id(first), "staff", "letmein", false);
		ChatRooms.addPlayer(id(other), "lobby", null, false);
		ChatRooms.addPlayer(id(third), "staff", "letmein", false);
		assertEquals(2, ChatUsers.playersInRoom("staff"));
		// The header counts all 3 chat users, while only staff's members are named.
		assertEquals("&aUsers (3): &rfirst, third", ChatUsers.listPlayers("staff", false));
		// With true, every user is listed with their room after the name.
		assertEquals("&aUsers (3): &rfirst §7§o(staff)§r, other §7§o(lobby)§r, third §7§o(staff)§r", ChatUsers.listPlayers("any", true));
		assertTrue(ChatUsers.removePlayer(id(first)));
		assertNull(ChatUsers.getPlayersRoom(id(first)));
		// removePlayer gives true when the player was in a room, and false the second time.
		assertFalse(ChatUsers.removePlayer(id(first)));
	}

	@Test
	void rolesComeFromTheRoomsSection() {
		// These UUIDs are the owner, mod and banned entries of staff in the config's rooms
		// section.
		UUID owner = UUID.fromString("00000000-0000-0000-0000-000000000001");
		UUID mod = UUID.fromString("00000000-0000-0000-0000-000000000002");
		UUID banned = UUID.fromString("00000000-0000-0000-0000-000000000003");
		assertTrue(ChatUsers.isOwner("staff", owner));
		assertFalse(ChatUsers.isOwner("staff", mod));
		assertTrue(ChatUsers.isMod("staff", mod));
		assertTrue(ChatUsers.isBanned("staff", banned));
		// lobby lists no owners, and an unknown room has empty lists, so both checks fail.
		assertFalse(ChatUsers.isOwner("lobby", owner));
		assertFalse(ChatUsers.isBanned("nowhere", banned));
	}

	@Test
	void maxRoomsFromPermissionElseConfig() {
		// Without a wechat.maxrooms.N permission, the config's limit of 1 applies.
		assertEquals(1, ChatUsers.getPlayersMaxRooms(id(join("few"))));
		assertEquals(5, ChatUsers.getPlayersMaxRooms(id(join("many", "wechat.maxrooms.5"))));
	}

	@Test
	void globalChatSwitch() {
		UUID player = UUID.randomUUID(), op = UUID.randomUUID();
		// Toggling a player with no entry turns global chat off for them.
		ChatUsers.togglePlayerGlobalChat(player);
		assertFalse(ChatUsers.playerGlobalChatEnabled(player));
		// addGlobalChatPlayer sets the switch to the value given.
		ChatUsers.addGlobalChatPlayer(op, true);
		assertTrue(ChatUsers.playerGlobalChatEnabled(op));
		ChatUsers.togglePlayerGlobalChat(op);
		assertFalse(ChatUsers.playerGlobalChatEnabled(op));
	}
}
