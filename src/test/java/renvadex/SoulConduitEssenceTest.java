/*
 * Exercises the mod end to end: startMod initialises it once, fires the command registration event
 * into one shared DISPATCHER and looks the essence item up in the item registry. Each test builds
 * fresh players holding one essence, then walks them through use, hostile kills fired as
 * AFTER_DEATH events, and typed commands, reading progress back from the compound that
 * getPlayerData returns. The numbers checked follow from 50 soul EXP per hostile kill, capped at
 * 10000, and 25 conduit points per kill once a conduit is awakened. SERVER_WORLD, HOSTILE and
 * DISPATCHER are shared by all tests, while each test creates its own players.
 */
package renvadex;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renvadex.item.SoulConduitEssenceItem;

class SoulConduitEssenceTest {
	/**
	 * Expected buffs per soul type: the effects and modified attributes collected after use must
	 * equal this set exactly, so Kindness and Fear expect two effects and no attribute.
	 */
	private static final Map<String, Set<Enum<?>>> SOUL_BUFFS = Map.of(
		"Determination", Set.of(class_1294.field_5924, class_5134.field_23716),
		"Bravery", Set.of(class_1294.field_5910, class_5134.field_23721),
		"Kindness", Set.of(class_1294.field_5924, class_1294.field_5922),
		"Patience", Set.of(class_1294.field_5906, class_5134.field_23724),
		"Justice", Set.of(class_1294.field_5917, class_5134.field_23723),
		"Perseverance", Set.of(class_1294.field_5907, class_5134.field_23718),
		"Integrity", Set.of(class_1294.field_5923, class_5134.field_23719),
		"Fear", Set.of(class_1294.field_5905, class_1294.field_5925));
	/**
	 * Conduit types grouped by category; an awakened conduit's ConduitType must appear in the list
	 * named by its ConduitCategory.
	 */
	private static final Map<String, List<String>> CONDUITS = Map.of(
		"Prime", List.of("Infinity", "Creation", "Fear", "Unity", "Fate", "Weirdness", "Absolution", "Genesis", "Manipulation", "Principles"),
		"Forbidden", List.of("Cosmos", "Anti-Principles", "Comedy", "Uselessness", "Forgetfulness", "Chastity", "Aid", "Quality", "Center", "Hypnosis", "Justification", "Design", "Disorder", "Misfortune"),
		"Bio", List.of("Pre-Eminence", "Truth"));
	private static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
	private static final class_1937 SERVER_WORLD = new class_1937(false);
	/**
	 * The one hostile victim reused by every kill; deaths of this class_1588 count, while a plain
	 * class_1309 victim gives nothing, as hostileKillsByAPlayerWithASoulGiveProgress checks.
	 */
	private static final class_1309 HOSTILE = new class_1588(SERVER_WORLD);
	/**
	 * Set in startMod and null before it, since the item only enters the registry during the mod's
	 * initialisation.
	 */
	private static class_1792 essence;

	@BeforeAll
	static void startMod() {
		new SoulConduitEssence().onInitialize();
		// Runs after onInitialize so that the listeners it registered put the commands into
		// DISPATCHER; the registry access and environment arguments are passed as null.
		CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null, null);
		// The id is MOD_ID plus soul_conduit_essence; a missing entry leaves essence null and the
		// first assertion of modStartRegistersItemTabEntryAndCommands fails.
		essence = class_7923.field_41178.entries.get(class_2960.method_60655(SoulConduitEssence.MOD_ID, "soul_conduit_essence"));
	}

	/**
	 * Creates a player whose hand holds a fresh stack of one essence.
	 */
	private static class_3222 newPlayer(class_1937 world) {
		class_3222 player = new class_3222(world);
		player.mainHand = new class_1799(essence);
		return player;
	}

	private static class_1269 use(class_3222 player) {
		return player.mainHand.item.method_7836(player.method_37908(), player, class_1268.field_5808);
	}

	/**
	 * Clears the player's messages first, so callers see only what this command sent; returns the
	 * command's result, which the tests expect as 1 when done and 0 when refused.
	 */
	private static int run(class_3222 player, String command) throws CommandSyntaxException {
		player.messages.clear();
		return DISPATCHER.execute(command, new class_2168(player));
	}

	/**
	 * Fires AFTER_DEATH once per time with killer as the damage source's attacker, which is how
	 * the mod learns of a kill.
	 */
	private static void kill(class_1297 killer, class_1309 mob, int times) {
		for (int i = 0; i < times; i++) {
			ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(mob, new class_1282(killer));
		}
	}

	private static class_2487 data(class_3222 player) {
		return SoulConduitEssence.getPlayerData(player);
	}

	/**
	 * Brings a new player to an awakened conduit: 200 hostile kills at 50 EXP reach exactly 10000,
	 * master_soul then succeeds, and awaken_conduit must return 1.
	 */
	private static class_3222 withConduit() throws CommandSyntaxException {
		class_3222 player = newPlayer(SERVER_WORLD);
		use(player);
		kill(player, HOSTILE, 200);
		run(player, "master_soul");
		assertEquals(1, run(player, "awaken_conduit"));
		return player;
	}

	@Test
	void modStartRegistersItemTabEntryAndCommands() {
		assertInstanceOf(SoulConduitEssenceItem.class, essence);
		// The essence stacks to one, and method_7886 returns true where the base class_1792
		// returns false, so the item overrides it.
		assertEquals(1, essence.method_7882());
		assertTrue(essence.method_7886(new class_1799(essence)));
		FabricItemGroupEntries ingredients = new FabricItemGroupEntries();
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).invoker().modifyEntries(ingredients);
		assertEquals(List.of(essence), ingredients);
		class_2168 source = new class_2168(newPlayer(SERVER_WORLD));
		for (String command : List.of("soulstatus", "master_soul", "awaken_conduit", "conduitstatus", "tier")) {
			// Each command must run without throwing even for a player with no soul; the other
			// tests show refusals come back as 0.
			assertDoesNotThrow(() -> DISPATCHER.execute(command, source), command);
		}
	}

	@Test
	void clientEntrypointNamedInModJsonRuns() throws Exception {
		JsonObject entrypoints = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8))
			.getAsJsonObject().getAsJsonObject("entrypoints");
		assertEquals(SoulConduitEssence.class.getName(), entrypoints.getAsJsonArray("main").get(0).getAsString());
		JsonArray client = entrypoints.getAsJsonArray("client");
		// Exactly one client entrypoint, created through its no-argument constructor and then
		// initialised.
		assertEquals(1, client.size());
		((ClientModInitializer) Class.forName(client.get(0).getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
	}

	@Test
	void usingTheEssenceAwakensOneSoulOnServerOnly() {
		class_3222 player = newPlayer(SERVER_WORLD);
		class_1799 stack = player.mainHand;
		// Pre-set progress and a conduit show that awakening a soul resets SoulMasteryEXP to 0 and
		// ConduitType to an empty string.
		data(player).method_10544("SoulMasteryEXP", 500L);
		data(player).method_10582("ConduitType", "Truth");
		assertEquals(class_1269.field_5812, use(player));
		String type = data(player).method_10558("SoulType").orElseThrow();
		assertTrue(SOUL_BUFFS.containsKey(type), type);
		assertEquals(Optional.of(0L), data(player).method_10537("SoulMasteryEXP"));
		assertEquals(Optional.of(""), data(player).method_10558("ConduitType"));
		Set<Enum<?>> buffs = new HashSet<>();
		// Collects every effect and every attribute that received a modifier, to compare with the
		// soul's expected set.
		player.effects.forEach(effect -> buffs.add(effect.effect()));
		for (class_5134 attribute : class_5134.values()) {
			if (!player.method_5996(attribute).modifiers.isEmpty()) {
				buffs.add(attribute);
			}
		}
		assertEquals(SOUL_BUFFS.get(type), buffs);
		// The used stack itself is consumed: its count of 1 drops to 0.
		assertEquals(0, stack.count);

		player.mainHand = new class_1799(essence);
		// A second use with a soul already awakened returns field_5814, keeps the item and leaves
		// SoulType unchanged.
		assertEquals(class_1269.field_5814, use(player));
		assertEquals(1, player.mainHand.count);
		assertEquals(Optional.of(type), data(player).method_10558("SoulType"));

		class_3222 creative = newPlayer(SERVER_WORLD);
		// With field_7477 set, use still awakens a soul but leaves the stack at 1.
		creative.method_31549().field_7477 = true;
		assertEquals(class_1269.field_5812, use(creative));
		assertEquals(Optional.of(true), data(creative).method_10577("HasSoul"));
		assertEquals(1, creative.mainHand.count);

		// In a world built with true, use returns field_5812 yet writes no HasSoul key and keeps
		// the item.
		class_3222 client = newPlayer(new class_1937(true));
		assertEquals(class_1269.field_5812, use(client));
		assertFalse(data(client).method_10545("HasSoul"));
		assertEquals(1, client.mainHand.count);
	}

	@Test
	void soulStatusShowsTheSoulOnceAwakened() throws CommandSyntaxException {
		class_3222 player = newPlayer(SERVER_WORLD);
		assertEquals(1, run(player, "soulstatus"));
		assertEquals(1, player.messages.size());
		assertTrue(player.messages.get(0).startsWith("You have not awakened a soul yet."));
		use(player);
		// Three hostile kills give 3 × 50 = 150 of the 10000 EXP shown below.
		kill(player, HOSTILE, 3);
		assertEquals(1, run(player, "soulstatus"));
		String type = data(player).method_10558("SoulType").orElseThrow();
		assertEquals(List.of("=== Soul Status ===", "Soul Type: " + type, "Mastery EXP: 150/10000", "Mastered: No"), player.messages);
	}

	@Test
	void hostileKillsByAPlayerWithASoulGiveProgress() throws CommandSyntaxException {
		class_3222 noSoul = newPlayer(SERVER_WORLD);
		kill(noSoul, HOSTILE, 1);
		assertFalse(data(noSoul).method_10545("SoulMasteryEXP"));

		class_3222 player = newPlayer(SERVER_WORLD);
		use(player);
		player.messages.clear();
		// Neither a passive victim here nor a non-player killer on the next line adds EXP.
		kill(player, new class_1309(SERVER_WORLD), 1);
		kill(new class_1588(SERVER_WORLD), HOSTILE, 1);
		assertEquals(Optional.of(0L), data(player).method_10537("SoulMasteryEXP"));
		kill(player, HOSTILE, 199);
		// 199 × 50 = 9950, below the cap, so no message yet; the messages from use were cleared
		// before the kills.
		assertEquals(Optional.of(9950L), data(player).method_10537("SoulMasteryEXP"));
		assertEquals(List.of(), player.messages);
		kill(player, HOSTILE, 2);
		// The second kill would make 10050 but EXP stops at 10000, and the completion message
		// arrives only once.
		assertEquals(Optional.of(10000L), data(player).method_10537("SoulMasteryEXP"));
		assertEquals(List.of("Your soul mastery is complete! Use /master_soul to unlock its full potential!"), player.messages);

		class_3222 conduit = withConduit();
		kill(conduit, HOSTILE, 1);
		// With a conduit, one kill adds 25 conduit points while SoulMasteryEXP stays at 10000.
		assertEquals(Optional.of(25L), data(conduit).method_10537("ConduitMasteryPoints"));
		assertEquals(Optional.of(10000L), data(conduit).method_10537("SoulMasteryEXP"));
	}

	@Test
	void masterSoulNeedsASoulAndFullExpOnce() throws CommandSyntaxException {
		class_3222 player = newPlayer(SERVER_WORLD);
		assertEquals(0, run(player, "master_soul"));
		use(player);
		kill(player, HOSTILE, 199);
		assertEquals(0, run(player, "master_soul"));
		// At 9950 EXP the refusal names the 50 still missing.
		assertTrue(player.messages.get(0).startsWith("You need 50 more"));
		kill(player, HOSTILE, 1);
		assertEquals(1, run(player, "master_soul"));
		assertEquals(Optional.of(true), data(player).method_10577("SoulMastered"));
		// Once mastered, a repeat master_soul is refused.
		assertEquals(0, run(player, "master_soul"));
	}

	@Test
	void awakenConduitNeedsAMasteredSoulOnce() throws CommandSyntaxException {
		class_3222 player = newPlayer(SERVER_WORLD);
		use(player);
		// A soul without mastery cannot awaken a conduit.
		assertEquals(0, run(player, "awaken_conduit"));
		kill(player, HOSTILE, 200);
		run(player, "master_soul");
		assertEquals(1, run(player, "awaken_conduit"));
		String type = data(player).method_10558("ConduitType").orElseThrow();
		assertTrue(CONDUITS.get(data(player).method_10558("ConduitCategory").orElseThrow()).contains(type), type);
		assertEquals(Optional.of(0L), data(player).method_10537("ConduitMasteryPoints"));
		assertEquals(Optional.of("Initiate"), data(player).method_10558("ConduitTier"));
		// A second awakening is refused and keeps the first ConduitType.
		assertEquals(0, run(player, "awaken_conduit"));
		assertEquals(Optional.of(type), data(player).method_10558("ConduitType"));
	}

	@Test
	void conduitStatusShowsTheConduitOnceAwakened() throws CommandSyntaxException {
		class_3222 player = newPlayer(SERVER_WORLD);
		assertEquals(1, run(player, "conduitstatus"));
		assertEquals(List.of("You have not awakened a Conduit Soul yet!"), player.messages);
		player = withConduit();
		// Three kills at 25 points each give the 75 shown.
		kill(player, HOSTILE, 3);
		assertEquals(1, run(player, "conduitstatus"));
		String type = data(player).method_10558("ConduitType").orElseThrow();
		String category = data(player).method_10558("ConduitCategory").orElseThrow();
		assertEquals(List.of("=== Conduit Status ===", "Conduit: " + type + " (" + category + ")", "Mastery Points: 75", "Current Tier: Initiate"), player.messages);
	}

	@Test
	void tierFollowsThePointsAndMaySkipTiers() throws CommandSyntaxException {
		class_3222 player = newPlayer(SERVER_WORLD);
		use(player);
		// A soul without a conduit has no tier to raise.
		assertEquals(0, run(player, "tier"));
		player = withConduit();
		// 39 × 25 = 975 points is short of Adept, so tier returns 0; the 40th kill reaches 1000
		// and tier returns 1.
		kill(player, HOSTILE, 39);
		assertEquals(0, run(player, "tier"));
		kill(player, HOSTILE, 1);
		assertEquals(1, run(player, "tier"));
		assertEquals(Optional.of("Adept"), data(player).method_10558("ConduitTier"));

		class_3222 expert = withConduit();
		// 240 × 25 = 6000 points: one tier call moves straight from Initiate to Expert, skipping
		// Adept.
		kill(expert, HOSTILE, 240);
		assertEquals(1, run(expert, "tier"));
		assertEquals(Optional.of("Expert"), data(expert).method_10558("ConduitTier"));
	}
}
