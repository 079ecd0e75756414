/*
 * Sets up the mod: it registers one item, adds it to a creative group, registers five chat
 * commands and listens for deaths of class_1588 entities. All progress lives in PLAYER_DATA, one
 * class_2487 per UUID, which the commands and the death hook read and write through getPlayerData.
 * The commands expect this order: a HasSoul flag that this class only reads, Soul Mastery EXP from
 * kills, /master_soul, /awaken_conduit, then Conduit Mastery Points from kills, which /tier turns
 * into tiers. Missing keys read as false, empty or zero, so each step checks the flag left by the
 * one before.
 */
package renvadex;

import com.mojang.brigadier.CommandDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_124;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1322;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2378;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renvadex.item.SoulConduitEssenceItem;

public class SoulConduitEssence implements ModInitializer {
	public static final String MOD_ID = "soul-conduit-essence-nqhhjoel";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
	
	/**
	 * Set once in onInitialize from the registry call's return value and null until then.
	 */
	public static class_1792 SoulConduitEssence_ITEM;
	
	/**
	 * These are the category pools for /awaken_conduit. A pick is uniform within a pool, so adding
	 * a name lowers the odds of every other name in that pool without changing the pool's share.
	 */
	private static final String[] PRIME_CONDUITS = {"Infinity", "Creation", "Fear", "Unity", "Fate", "Weirdness", "Absolution", "Genesis", "Manipulation", "Principles"};
	private static final String[] FORBIDDEN_CONDUITS = {"Cosmos", "Anti-Principles", "Comedy", "Uselessness", "Forgetfulness", "Chastity", "Aid", "Quality", "Center", "Hypnosis", "Justification", "Design", "Disorder", "Misfortune"};
	private static final String[] BIO_CONDUITS = {"Pre-Eminence", "Truth"};
	
	// Player data storage
	private static final Map<UUID, class_2487> PLAYER_DATA = new HashMap<>();

	@Override
	public void onInitialize() {
		LOGGER.info("Initializing Soul Conduit Essence Mod!");
		
		// Register the Soul Essence Item
		class_2960 itemId = class_2960.method_60655(MOD_ID, "soul_conduit_essence");
		class_5321<class_1792> itemKey = class_5321.method_29179(class_7924.field_41197, itemId);
		SoulConduitEssence_ITEM = registerItem(
			itemKey,
			settings -> new SoulConduitEssenceItem(settings.method_7889(1)),
			new class_1792.class_1793().method_63686(itemKey).method_7889(1)
		);
		// The lambda reads SoulConduitEssence_ITEM when the group's entries are built, which is
		// after the assignment above.
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).register(entries -> {
			entries.method_45421(SoulConduitEssence_ITEM);
		});
		
		// Register commands
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			registerCommands(dispatcher);
		});
		
		// Register events
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			// Only deaths of class_1588 entities count, and only when the damage source's
			// method_5529 result is a class_3222, so other deaths give no EXP or CMP.
			if (entity instanceof class_1588) {
				class_1297 attacker = damageSource.method_5529();
				if (attacker instanceof class_3222) {
					handleMobKill((class_3222) attacker);
				}
			}
		});
	}
	
	/**
	 * Binds the settings to the key before the factory runs, so the built item carries its id. It
	 * then stores the item in the class_7923.field_41178 registry under that key and returns the
	 * registered instance typed as T.
	 */
	private static <T extends class_1792> T registerItem(class_5321<class_1792> key, Function<class_1792.class_1793, T> factory, class_1792.class_1793 settings) {
		class_1792.class_1793 idSettings = settings.method_63686(key);
		T item = factory.apply(idSettings);
		return class_2378.method_39197(class_7923.field_41178, key, item);
	}
	
	public static class_2487 getPlayerData(class_3222 player) {
		// Creates an empty compound the first time a UUID is looked up and returns that same
		// instance afterwards, so callers change shared state directly with no put. The map is
		// held in this process, and the method is public so code outside this class can reach the
		// same compound.
		return PLAYER_DATA.computeIfAbsent(player.method_5667(), uuid -> new class_2487());
	}
	
	// Helper method to get boolean with default
	private static boolean getBooleanSafe(class_2487 nbt, String key) {
		// method_10577 yields an Optional here, and an absent key reads as false, which the
		// commands treat as not having the flag.
		return nbt.method_10577(key).orElse(false);
	}
	
	// Helper method to get string with default
	private static String getStringSafe(class_2487 nbt, String key) {
		// An absent key reads as an empty string, and the ConduitType checks use isEmpty to mean
		// no conduit yet.
		return nbt.method_10558(key).orElse("");
	}
	
	// Helper method to get long with default
	private static long getLongSafe(class_2487 nbt, String key) {
		// An absent key reads as 0, so a fresh player's EXP and CMP start at zero.
		return nbt.method_10537(key).orElse(0L);
	}
	
	private void registerCommands(CommandDispatcher<class_2168> dispatcher) {
		// Soul status command
		dispatcher.register(class_2170.method_9247("soulstatus")
			.executes(context -> {
				class_3222 player = context.getSource().method_9207();
				class_2487 data = getPlayerData(player);
				
				// Returns 1 even without a soul, because the query itself succeeded; the commands
				// that change state return 0 when they refuse.
				if (!getBooleanSafe(data, "HasSoul")) {
					player.method_7353(class_2561.method_43470("You have not awakened a soul yet. Use a Soul Conduit Essence to begin your journey!").method_27692(class_124.field_1080), false);
					return 1;
				}
				
				String soulType = getStringSafe(data, "SoulType");
				long soulExp = getLongSafe(data, "SoulMasteryEXP");
				boolean mastered = getBooleanSafe(data, "SoulMastered");
				
				player.method_7353(class_2561.method_43470("=== Soul Status ===").method_27692(class_124.field_1065), false);
				player.method_7353(class_2561.method_43470("Soul Type: " + soulType).method_27692(class_124.field_1075), false);
				// The 10000 cap shown here must match the ones in /master_soul and handleMobKill.
				player.method_7353(class_2561.method_43470("Mastery EXP: " + soulExp + "/10000").method_27692(class_124.field_1060), false);
				player.method_7353(class_2561.method_43470("Mastered: " + (mastered ? "Yes" : "No")).method_27692(mastered ? class_124.field_1060 : class_124.field_1061), false);
				
				return 1;
			})
		);
		
		// Master soul command
		dispatcher.register(class_2170.method_9247("master_soul")
			.executes(context -> {
				class_3222 player = context.getSource().method_9207();
				class_2487 data = getPlayerData(player);
				
				if (!getBooleanSafe(data, "HasSoul")) {
					player.method_7353(class_2561.method_43470("You must have a soul before mastering it!").method_27692(class_124.field_1061), false);
					return 0;
				}
				
				if (getBooleanSafe(data, "SoulMastered")) {
					player.method_7353(class_2561.method_43470("Your soul is already mastered!").method_27692(class_124.field_1061), false);
					return 0;
				}
				
				long exp = getLongSafe(data, "SoulMasteryEXP");
				// Example: at 9,950 EXP the reply asks for 50 more, which is one kill at 50 EXP
				// per kill.
				if (exp < 10000) {
					player.method_7353(class_2561.method_43470("You need " + (10000 - exp) + " more Soul Mastery EXP to master your soul!").method_27692(class_124.field_1061), false);
					return 0;
				}
				
				// Only the flag is stored; EXP keeps its value and this command applies no
				// attribute or effect.
				data.method_10556("SoulMastered", true);
				String soulType = getStringSafe(data, "SoulType");
				
				// Mastery sound
				player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), 
					class_3417.field_15195, class_3419.field_15248, 1.0f, 1.0f);
				
				player.method_7353(class_2561.method_43470("Your " + soulType + " Soul has been mastered! Massive buffs granted!").method_27692(class_124.field_1065), false);
				player.method_7353(class_2561.method_43470("You can now use /awaken_conduit to transcend into a Conduit Soul!").method_27692(class_124.field_1076), false);
				
				return 1;
			})
		);
		
		// Awaken conduit command
		dispatcher.register(class_2170.method_9247("awaken_conduit")
			.executes(context -> {
				class_3222 player = context.getSource().method_9207();
				class_2487 data = getPlayerData(player);
				
				if (!getBooleanSafe(data, "SoulMastered")) {
					player.method_7353(class_2561.method_43470("You must master your soul before awakening a Conduit!").method_27692(class_124.field_1061), false);
					return 0;
				}
				
				// A set ConduitType blocks a re-roll, so each player keeps the first result.
				if (!getStringSafe(data, "ConduitType").isEmpty()) {
					player.method_7353(class_2561.method_43470("You have already awakened a Conduit Soul!").method_27692(class_124.field_1061), false);
					return 0;
				}
				
				// Random conduit generation with rarity
				Random random = new Random();
				// The roll is 0–99: below 50 picks Prime, 50–89 Forbidden, and 90–99 Bio. Each
				// name in a pool is equally likely, so one Prime name has 50%/10 = 5%, one
				// Forbidden name 40%/14 ≈ 2.9%, and one Bio name 10%/2 = 5%.
				int categoryRoll = random.nextInt(100);
				String conduitType;
				String conduitCategory;
				
				if (categoryRoll < 50) { // 50% - Prime Conduits
					conduitType = PRIME_CONDUITS[random.nextInt(PRIME_CONDUITS.length)];
					conduitCategory = "Prime";
				} else if (categoryRoll < 90) { // 40% - Forbidden Conduits
					conduitType = FORBIDDEN_CONDUITS[random.nextInt(FORBIDDEN_CONDUITS.length)];
					conduitCategory = "Forbidden";
				} else { // 10% - Bio Conduits
					conduitType = BIO_CONDUITS[random.nextInt(BIO_CONDUITS.length)];
					conduitCategory = "Bio";
				}
				
				data.method_10582("ConduitType", conduitType);
				data.method_10582("ConduitCategory", conduitCategory);
				// Resetting CMP and tier gives /tier a known starting point, since Initiate
				// matches calculateTier(0).
				data.method_10544("ConduitMasteryPoints", 0L);
				data.method_10582("ConduitTier", "Initiate");
				
				// Epic transformation effect
				player.method_37908().method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), 
					class_3417.field_14792, class_3419.field_15248, 1.0f, 0.5f);
				
				player.method_7353(class_2561.method_43470("REALITY TREMBLES...").method_27692(class_124.field_1079), false);
				player.method_7353(class_2561.method_43470("You have become the living concept of ").method_27692(class_124.field_1076)
					.method_10852(class_2561.method_43470(conduitType).method_27692(class_124.field_1065))
					.method_10852(class_2561.method_43470(" (" + conduitCategory + " Conduit)!").method_27692(class_124.field_1076)), false);
				// The suggested command comes from lower-casing the type; Anti-Principles gives
				// /conduit_anti-principles.
				player.method_7353(class_2561.method_43470("Use /conduit_" + conduitType.toLowerCase() + " to manipulate your concept!").method_27692(class_124.field_1054), false);
				
				return 1;
			})
		);
		
		// Conduit status command
		dispatcher.register(class_2170.method_9247("conduitstatus")
			.executes(context -> {
				class_3222 player = context.getSource().method_9207();
				class_2487 data = getPlayerData(player);
				
				String conduitType = getStringSafe(data, "ConduitType");
				if (conduitType.isEmpty()) {
					player.method_7353(class_2561.method_43470("You have not awakened a Conduit Soul yet!").method_27692(class_124.field_1080), false);
					return 1;
				}
				
				String category = getStringSafe(data, "ConduitCategory");
				long cmp = getLongSafe(data, "ConduitMasteryPoints");
				String tier = getStringSafe(data, "ConduitTier");
				
				player.method_7353(class_2561.method_43470("=== Conduit Status ===").method_27692(class_124.field_1064), false);
				player.method_7353(class_2561.method_43470("Conduit: " + conduitType + " (" + category + ")").method_27692(class_124.field_1065), false);
				player.method_7353(class_2561.method_43470("Mastery Points: " + cmp).method_27692(class_124.field_1060), false);
				player.method_7353(class_2561.method_43470("Current Tier: " + tier).method_27692(class_124.field_1075), false);
				
				return 1;
			})
		);
		
		// Tier command - ascend to next tier
		dispatcher.register(class_2170.method_9247("tier")
			.executes(context -> {
				class_3222 player = context.getSource().method_9207();
				class_2487 data = getPlayerData(player);
				
				String conduitType = getStringSafe(data, "ConduitType");
				if (conduitType.isEmpty()) {
					player.method_7353(class_2561.method_43470("You must be a Conduit to ascend tiers!").method_27692(class_124.field_1061), false);
					return 0;
				}
				
				long cmp = getLongSafe(data, "ConduitMasteryPoints");
				String currentTier = getStringSafe(data, "ConduitTier");
				// calculateTier maps the points straight to the highest threshold reached, so a
				// player at Initiate with 5,000 CMP goes to Expert in one step and skips Adept.
				String newTier = calculateTier(cmp);
				
				// Equality means the stored tier already matches the points, which is also the
				// case at 0 CMP because both read Initiate.
				if (newTier.equals(currentTier)) {
					player.method_7353(class_2561.method_43470("You don't have enough CMP to ascend to the next tier!").method_27692(class_124.field_1061), false);
					return 0;
				}
				
				data.method_10582("ConduitTier", newTier);
				
				player.method_7353(class_2561.method_43470("You have ascended to " + newTier + " tier!").method_27692(class_124.field_1065), false);
				
				return 1;
			})
		);
	}
	
	private void handleMobKill(class_3222 player) {
		class_2487 data = getPlayerData(player);
		// Kills before a soul exists are ignored, and once a conduit is awakened they feed CMP
		// instead of EXP.
		if (!getBooleanSafe(data, "HasSoul")) return;
		
		String conduitType = getStringSafe(data, "ConduitType");
		if (conduitType.isEmpty()) {
			// Add Soul Mastery EXP
			long currentExp = getLongSafe(data, "SoulMasteryEXP");
			// The cap is 10000, so 200 kills from zero fill it and later kills leave it unchanged.
			data.method_10544("SoulMasteryEXP", Math.min(currentExp + 50L, 10000L));
			
			// Check if soul can be mastered
			if (currentExp + 50 >= 10000 && currentExp < 10000) {
				player.method_7353(class_2561.method_43470("Your soul mastery is complete! Use /master_soul to unlock its full potential!").method_27692(class_124.field_1065), false);
			}
		} else {
			// Add Conduit Mastery Points
			long currentCmp = getLongSafe(data, "ConduitMasteryPoints");
			// There is no cap here, unlike EXP: 40 kills reach Adept's 1,000, 200 reach Expert's
			// 5,000 and 600 reach Master's 15,000.
			data.method_10544("ConduitMasteryPoints", currentCmp + 25L);
		}
	}
	
	/**
	 * Public entry point that adds a fixed attribute modifier, status effects, or both for each
	 * listed soul type, with each modifier id built under MOD_ID. Each effect passes -1 as
	 * duration and 0 or 1 as amplifier. Unlisted types fall through with no change, and a null
	 * soulType throws at the switch.
	 */
	public static void applySoulBuffs(class_3222 player, String soulType) {
		switch (soulType) {
			case "Determination":
				player.method_5996(class_5134.field_23716).method_26837(new class_1322(class_2960.method_60655(MOD_ID, "determination_health"), 10.0, class_1322.class_1323.field_6328));
				player.method_6092(new class_1293(class_1294.field_5924, -1, 0, true, false));
				break;
			case "Bravery":
				player.method_5996(class_5134.field_23721).method_26837(new class_1322(class_2960.method_60655(MOD_ID, "bravery_damage"), 5.0, class_1322.class_1323.field_6328));
				player.method_6092(new class_1293(class_1294.field_5910, -1, 1, true, false));
				break;
			case "Kindness":
				player.method_6092(new class_1293(class_1294.field_5924, -1, 1, true, false));
				player.method_6092(new class_1293(class_1294.field_5922, -1, 0, true, false));
				break;
			case "Patience":
				player.method_5996(class_5134.field_23724).method_26837(new class_1322(class_2960.method_60655(MOD_ID, "patience_armor"), 8.0, class_1322.class_1323.field_6328));
				player.method_6092(new class_1293(class_1294.field_5906, -1, 0, true, false));
				break;
			case "Justice":
				player.method_5996(class_5134.field_23723).method_26837(new class_1322(class_2960.method_60655(MOD_ID, "justice_speed"), 0.5, class_1322.class_1323.field_6328));
				player.method_6092(new class_1293(class_1294.field_5917, -1, 1, true, false));
				break;
			case "Perseverance":
				player.method_5996(class_5134.field_23718).method_26837(new class_1322(class_2960.method_60655(MOD_ID, "perseverance_resist"), 0.8, class_1322.class_1323.field_6328));
				player.method_6092(new class_1293(class_1294.field_5907, -1, 1, true, false));
				break;
			case "Integrity":
				player.method_5996(class_5134.field_23719).method_26837(new class_1322(class_2960.method_60655(MOD_ID, "integrity_speed"), 0.3, class_1322.class_1323.field_6330));
				player.method_6092(new class_1293(class_1294.field_5923, -1, 0, true, false));
				break;
			case "Fear":
				player.method_6092(new class_1293(class_1294.field_5905, -1, 0, true, false));
				player.method_6092(new class_1293(class_1294.field_5925, -1, 0, true, false));
				break;
		}
	}
	
	/**
	 * The thresholds are checked from the top down, so the first match is the highest tier
	 * reached; 4,999 gives Adept and 5,000 gives Expert.
	 */
	private String calculateTier(long cmp) {
		if (cmp >= 15000) return "Master";
		if (cmp >= 5000) return "Expert";
		if (cmp >= 1000) return "Adept";
		return "Initiate";
	}
}
