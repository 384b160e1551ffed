/*
 * Each test builds a fresh Server on a JUnit temporary folder, loads the plugin through the test
 * class loader, and then drives it with join, chat, console, sign and tick calls. Every line the
 * server prints lands in one byte buffer, including each message a player receives, which carries
 * the player's name in brackets. Most checks are therefore substring searches over that whole
 * transcript, which also serves as the failure message. Other checks read back the YAML files the
 * plugin saved, or ask the Player objects where they are and what they have. Static state in Main
 * and Lag outlives a single test.
 */
package nornetec.dakessentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plugin as the stand-in server loads it from plugin.yml, one job a test, and checks what
 * players see, where they are and what the data folder holds.
 */
class MainTest
{
	/**
	 * JUnit makes a new empty folder for each test, so data files written by one test never reach
	 * another.
	 */
	@TempDir
	File folder;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Set by start, and needed by ticks and every join, chat, console and sign call, so start must
	 * come first.
	 */
	Server server;

	/**
	 * Both Main collections are static and keep whatever the previous test left in them, so they
	 * are emptied before the plugin enables. The Server constructor registers itself with Bukkit,
	 * which lets the plugin's static Bukkit calls reach this instance.
	 */
	void start(int maxPlayers) throws Exception
	{
		Main.mutelist.clear();
		Main.vanished.clear();
		server = new Server(folder, maxPlayers, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.loadPlugin(getClass().getClassLoader());
	}

	/**
	 * Matches the folder that loadPlugin hands the plugin: plugins/ plus the name from plugin.yml.
	 * mkdirs lets a test write a file here before start, so the plugin meets that file while
	 * enabling.
	 */
	File data(String name)
	{
		File data = new File(folder, "plugins/DakEssentials");
		data.mkdirs();
		return new File(data, name);
	}

	/**
	 * Reads the file from disk on each call, so a check sees what the plugin last saved; a missing
	 * file makes load throw.
	 */
	YamlConfiguration yaml(String name) throws Exception
	{
		YamlConfiguration yaml = new YamlConfiguration();
		yaml.load(data(name));
		return yaml;
	}

	/**
	 * Everything printed since the buffer was made, one line per print.
	 */
	String seen()
	{
		return out.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Each tick runs whatever the scheduler has due, so delayed plugin work, such as the kick of a
	 * banned player, waits on these calls.
	 */
	void ticks(int n)
	{
		for (int i = 0; i < n; i++)
		{
			server.tick();
		}
	}

	@Test
	void startFillsTheDataFolder() throws Exception
	{
		start(20);
		for (String name : List.of("config.yml", "messages.yml", "banned.yml", "bans.yml", "warps.yml"))
		{
			// The file name as the message tells which file was missing.
			assertTrue(data(name).exists(), name);
		}
		assertEquals(List.of(), yaml("config.yml").getStringList("Disabledcmd"));
	}

	@Test
	void helpListsTheCommandsOnlyWithPermission() throws Exception
	{
		start(20);
		// Steve holds essentials.help, Alex holds nothing, and the console holds every permission.
		server.chat(server.join("Steve", "127.0.0.5", "essentials.help"), "/essentials");
		server.chat(server.join("Alex", "127.0.0.6"), "/essentials");
		server.console("essentials");
		assertTrue(seen().contains("[Steve] /warp <warp>"), seen());
		assertTrue(seen().contains("[Console] /warp <warp>"), seen());
		assertFalse(seen().contains("[Alex] /warp"), seen());
		// Steve lacks essentials.reload, so the help line for that subcommand must be left out for
		// him.
		assertFalse(seen().contains("[Steve] /essentials [reload]"), seen());
	}

	@Test
	void reloadReadsEditedFiles() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.reload");
		// Steve lacks essentials.tp, so this first /tp is refused with the message read at start,
		// not the new text.
		server.chat(steve, "/tp Alex");
		Files.writeString(data("messages.yml").toPath(), "noperm: Not for you.\nban: Banned.\n");
		Files.writeString(data("config.yml").toPath(), "Disabledcmd:\n- /tp\n");
		Files.writeString(data("bans.yml").toPath(), "alex:\n  reason: grief\n");
		server.chat(steve, "/essentials reload");
		server.chat(steve, "/tp Alex");
		server.chat(steve, "/gm 1");
		Player alex = server.join("Alex", "127.0.0.6");
		// The new bans.yml has an entry under the lowercased name; twenty ticks give the plugin's
		// delayed kick time to run.
		ticks(20);
		assertFalse(alex.isOnline());
		assertTrue(seen().contains("[Steve] §aDakEssentials is now loaded"), seen());
		// After the reload, /tp is disabled and stays silent, while /gm meets the new noperm text.
		// Splitting with limit -1 gives one piece more than there are matches, so 2 means exactly
		// one "Not for you." line reached Steve.
		assertEquals(2, seen().split("\\[Steve\\] §cNot for you.", -1).length, seen());
	}

	@Test
	void anUnreadableBanFileStopsThePluginAndIsKept() throws Exception
	{
		// The unclosed bracket makes the file invalid YAML; it is written before start so the
		// plugin reads it while enabling.
		Files.writeString(data("bans.yml").toPath(), "alex: [grief\n");
		start(20);
		server.chat(server.join("Steve", "127.0.0.5", "essentials.*"), "/ban Bob spam");
		// The only check is that the bytes are unchanged, so any save over the broken file fails
		// the test.
		assertEquals("alex: [grief\n", Files.readString(data("bans.yml").toPath()));
	}

	@Test
	void motdGreetsJoiningPlayersOnceAlsoAfterReload() throws Exception
	{
		Files.writeString(data("motd.txt").toPath(), "&aWelcome\nBe nice\n");
		start(20);
		server.chat(server.join("Steve", "127.0.0.5", "essentials.*"), "/essentials reload");
		server.join("Alex", "127.0.0.6");
		assertTrue(seen().contains("[Steve] §aWelcome\n[Steve] Be nice\n"), seen());
		// endsWith requires Alex's join line to come right before a single greeting. A greeting
		// sent twice would put another "[Alex] Be nice" line in that spot and fail.
		assertTrue(seen().endsWith("Alex joined the game\n[Alex] §aWelcome\n[Alex] Be nice\n"), seen());
	}

	@Test
	void lagReportsTicksPerSecondMeasuredFromScheduledTicks() throws Exception
	{
		start(20);
		ticks(100);
		// With Lag run once per tick, these 21 spaced ticks fill all 20 slots of its ring, so
		// getTPS measures only them. That gives 19 gaps of at least 50 ms each, 0.95 s or more, so
		// the result is at most 20; the lower bound of 10 leaves room for a slow machine.
		for (int i = 0; i < 21; i++)
		{
			Thread.sleep(50);
			server.tick();
		}
		double tps = Lag.getTPS();
		assertTrue(tps > 10 && tps < 21, "tps " + tps);
		server.chat(server.join("Steve", "127.0.0.5", "essentials.lag"), "/lag");
		// (?s) lets .* cross line ends; the colour code after the label may be any character, as
		// long as a digit follows it.
		assertTrue(seen().matches("(?s).*\\[Steve\\] §6Actual TPS: §.\\d.*"), seen());
		assertTrue(seen().contains("[Steve] §6Free memory: §c"), seen());
	}

	@Test
	void tpMovesToAnOnlinePlayer() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.tp");
		Player alex = server.join("Alex", "127.0.0.6");
		alex.teleport(new Location(alex.getLocation().getWorld(), 100, 70, -50));
		// The lowercase name still finds Alex, because Server.getPlayer ignores case.
		server.chat(steve, "/tp alex");
		assertEquals(100, steve.getLocation().getX());
		assertEquals(-50, steve.getLocation().getZ());
		assertTrue(seen().contains("[Steve] §6Teleporting..."), seen());
	}

	@Test
	void gmSetsOwnGameModeAndAnswersUsage() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.gm");
		server.chat(steve, "/gm 1");
		assertEquals(GameMode.CREATIVE, steve.getGameMode());
		// 7 is outside 0 to 2, so the command answers with its usage and Steve stays in Creative.
		server.chat(steve, "/gm 7");
		assertTrue(seen().contains("[Steve] §cWrong arguments. Usage: /gm <0/1/2>"), seen());
		assertEquals(GameMode.CREATIVE, steve.getGameMode());
	}

	@Test
	void vanishHidesAndShowsAgain() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.vanish");
		Player alex = server.join("Alex", "127.0.0.6");
		server.chat(steve, "/vanish");
		// Bob joins after the vanish, so the hiding must also reach players who log in later.
		Player bob = server.join("Bob", "127.0.0.7");
		assertTrue(steve.hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertFalse(alex.canSee(steve));
		assertFalse(bob.canSee(steve));
		server.chat(steve, "/vanish");
		assertFalse(steve.hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertTrue(alex.canSee(steve));
		assertTrue(bob.canSee(steve));
		assertTrue(seen().contains("[Steve] §6You are visible again."), seen());
	}

	@Test
	void setwarpStoresTheSpotInWarpsYml() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.setwarp");
		steve.teleport(new Location(steve.getLocation().getWorld(), -3.7, 64, 7.2, 90, 10));
		server.chat(steve, "/setwarp home");
		server.chat(steve, "/createwarp spawn");
		YamlConfiguration warps = yaml("warps.yml");
		// The spot is saved as block coordinates: floor(-3.7) = -4 and floor(7.2) = 7. "pich" is
		// the key as the plugin writes it.
		assertEquals(-4, warps.getInt("home.x"));
		assertEquals(7, warps.getInt("home.z"));
		assertEquals(10, warps.getDouble("home.pich"));
		assertEquals("world", warps.getString("spawn.world"));
		// Warplist keeps the names in the order the warps were made.
		assertEquals(List.of("home", "spawn"), warps.getStringList("Warplist"));
	}

	@Test
	void warpLandsOnTheBlockCentreWithYawAndPitch() throws Exception
	{
		start(20);
		// Player.hasPermission matches exact strings only, so a wildcard node counts only where
		// the plugin asks for it by that name.
		Player steve = server.join("Steve", "127.0.0.5", "essentials.*", "essentials.warp.*");
		steve.teleport(new Location(steve.getLocation().getWorld(), -3, 64, 7, 90, 10));
		server.chat(steve, "/setwarp home");
		steve.teleport(new Location(steve.getLocation().getWorld(), 50, 64, 50));
		server.chat(steve, "/warp home");
		Location l = steve.getLocation();
		// Saved at block -3, 7, Steve lands at -2.5 and 7.5, with 0.5 added to reach the block
		// centre, while y stays 64.0. Yaw 90 and pitch 10 come back as stored.
		assertEquals(List.of(-2.5, 64.0, 7.5, 90f, 10f), List.of(l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()));
		server.chat(steve, "/warp nosuch");
		// Alex holds essentials.warp but lacks the permission for this particular warp, so he gets
		// a different refusal from the missing-warp reply.
		server.chat(server.join("Alex", "127.0.0.6", "essentials.warp"), "/warp home");
		assertTrue(seen().contains("[Steve] §cThat warp does not exist."), seen());
		assertTrue(seen().contains("[Alex] §cYou don't have permission to use that warp."), seen());
	}

	@Test
	void kickRemovesThePlayerAndTellsEveryone() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.kick");
		Player alex = server.join("Alex", "127.0.0.6");
		server.chat(steve, "/kick alex griefing");
		assertFalse(alex.isOnline());
		// The reason becomes the kick text that kickPlayer prints.
		assertTrue(seen().contains("Alex was kicked: griefing"), seen());
		assertTrue(seen().contains("[Steve] §6Player §cAlex§6 was kicked for §cgriefing §6!"), seen());
	}

	@Test
	void muteBlocksChat() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.mute");
		Player alex = server.join("Alex", "127.0.0.6");
		server.chat(steve, "/mute Alex");
		server.chat(alex, "hello");
		assertTrue(seen().contains("[Alex] You are muted and cannot chat."), seen());
		// The "<Alex> hello" line is broadcast only when the chat event is left uncancelled.
		assertFalse(seen().contains("<Alex> hello"), seen());
	}

	@Test
	void unmuteLetsChatThroughAgain() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.mute");
		Player alex = server.join("Alex", "127.0.0.6");
		server.chat(steve, "/mute Alex");
		server.chat(steve, "/unmute Alex");
		server.chat(alex, "hello");
		// The broadcast reaches every online player, Steve included, hence the [Steve] prefix.
		assertTrue(seen().contains("[Steve] <Alex> hello"), seen());
	}

	@Test
	void banKicksAndKeepsAnyCaseOfTheNameOut() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.ban");
		Player alex = server.join("Alex", "127.0.0.6");
		server.chat(steve, "/ban Alex grief");
		assertFalse(alex.isOnline());
		// banned.yml keeps the name as typed, followed by a comma. bans.yml keys the entry by the
		// lowercased name, and a space follows each word of the reason, so "grief" is stored as
		// "grief ".
		assertEquals("Alex,", yaml("banned.yml").getString("banned"));
		assertEquals("grief ", yaml("bans.yml").getString("alex.reason"));
		assertEquals("Steve", yaml("bans.yml").getString("alex.by"));
		Player again = server.join("ALEX", "127.0.0.7");
		// After 19 ticks ALEX is still online and the 20th tick kicks him, so the kick waits 20
		// ticks after the join.
		ticks(19);
		assertTrue(again.isOnline());
		ticks(1);
		assertFalse(again.isOnline());
		assertTrue(seen().contains("ALEX was kicked: You are banned from this server."), seen());
	}

	@Test
	void banipBansAnOnlinePlayersAddressOrAGivenOne() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.banip", "essentials.unban");
		Player alex = server.join("Alex", "127.0.0.6");
		server.join("Carl", "127.0.0.8");
		server.chat(steve, "/banip Alex bad");
		assertFalse(alex.isOnline());
		assertEquals("bad ", yaml("bans.yml").getString("127-0-0-6.reason"));
		// Bob is another name from the same address, and he is kicked after the same 20 ticks.
		Player bob = server.join("Bob", "127.0.0.6");
		ticks(20);
		assertFalse(bob.isOnline());
		assertTrue(seen().contains("Bob was kicked: Your IP address is banned from this server."), seen());
		// An address given directly needs no online player behind it.
		server.chat(steve, "/banip 127.0.0.9 spam");
		assertEquals("Steve", yaml("bans.yml").getString("127-0-0-9.by"));
		server.chat(steve, "/unban 127.0.0.9");
		assertNull(yaml("bans.yml").getString("127-0-0-9.reason"));
		// Carl stays online the whole time yet receives no message from any of this.
		assertFalse(seen().contains("[Carl]"), seen());
	}

	@Test
	void unbanLetsTheNameJoinAgain() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.ban", "essentials.unban");
		server.chat(steve, "/ban Alex grief");
		server.chat(steve, "/unban Alex");
		assertNull(yaml("bans.yml").getString("alex.reason"));
		Player alex = server.join("Alex", "127.0.0.6");
		// Twenty ticks cover the delay after which a banned login was kicked in the ban test.
		ticks(20);
		assertTrue(alex.isOnline());
		// A second unban of the same name draws the not-banned reply.
		server.chat(steve, "/unban Alex");
		assertTrue(seen().contains("[Steve] §cThat player or IP is not banned."), seen());
	}

	@Test
	void broadcastReachesEveryone() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.broadcast");
		server.join("Alex", "127.0.0.6");
		server.chat(steve, "/broadcast hello &aall");
		// The arguments are joined with spaces after a §a, and &a inside them becomes §a.
		assertTrue(seen().contains("[Alex] §6[§4Broadcast§6]§a hello §aall"), seen());
	}

	@Test
	void disabledCommandsAreBlockedEvenThisPluginsOwn() throws Exception
	{
		// Written before start, so the list is read when the plugin enables.
		Files.writeString(data("config.yml").toPath(), "Disabledcmd:\n- /gm\n");
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.*");
		server.chat(steve, "/gm 1");
		// /gmx only begins with /gm; the checks below expect it to draw no reply either and to
		// leave the game mode alone.
		server.chat(steve, "/gmx");
		assertEquals(GameMode.SURVIVAL, steve.getGameMode());
		assertFalse(seen().contains("[Steve]"), seen());
	}

	@Test
	void signsTurnAmpersandCodesIntoColoursWithPermission() throws Exception
	{
		start(20);
		Player steve = server.join("Steve", "127.0.0.5", "essentials.coloredsign");
		Player alex = server.join("Alex", "127.0.0.6");
		// Missing lines come back as "", so four lines are always returned. Only the holder of
		// essentials.coloredsign gets the codes translated.
		assertEquals(List.of("§aHi", "", "§lBold", ""), List.of(server.sign(steve, "&aHi", "", "&lBold")));
		assertEquals("&aHi", server.sign(alex, "&aHi")[0]);
	}

	@Test
	void aFullServerLetsInOnlyThoseWithPermission() throws Exception
	{
		// Room for one player. Once one player is online, Server marks the next login as full and
		// join returns null.
		start(1);
		server.join("Steve", "127.0.0.5");
		assertNull(server.join("Alex", "127.0.0.6"));
		// Server admits a player only when the login result is ALLOWED, so for Bob the plugin must
		// have turned the full result into an allowed one.
		assertNotNull(server.join("Bob", "127.0.0.7", "essentials.joinfullserver"));
	}

	@Test
	void commandsAnswerNoPermissionAndUsage() throws Exception
	{
		start(20);
		server.chat(server.join("Alex", "127.0.0.6"), "/ban Steve grief");
		// /kick without a reason gets the usage reply, even though Alex is online.
		server.chat(server.join("Steve", "127.0.0.5", "essentials.*"), "/kick Alex");
		assertTrue(seen().contains("[Alex] §cYou don't have permission to do that."), seen());
		assertTrue(seen().contains("[Steve] §cWrong arguments. Usage: /kick <player> <reason>"), seen());
	}
}
