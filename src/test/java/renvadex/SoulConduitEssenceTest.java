package renvadex;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renvadex.item.SoulConduitEssenceItem;

class SoulConduitEssenceTest {
	private static final CommandDispatcher<class_2168> DISPATCHER = new CommandDispatcher<>();
	private static class_1792 essence;

	@BeforeAll
	static void startMod() {
		new SoulConduitEssence().onInitialize();
		CommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, null, null);
		essence = class_7923.field_41178.entries.get(class_2960.method_60655("soul-conduit-essence-nqhhjoel", "soul_conduit_essence"));
	}

	private static class_3222 newPlayer(class_1937 world) {
		class_3222 player = new class_3222(world);
		player.mainHand = new class_1799(essence);
		return player;
	}

	@Test
	void modStartRegistersItemTabEntryAndCommands() {
		assertInstanceOf(SoulConduitEssenceItem.class, essence);
		assertEquals(1, essence.method_7882());
		assertTrue(essence.method_7886(new class_1799(essence)));
		FabricItemGroupEntries ingredients = new FabricItemGroupEntries();
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).invoker().modifyEntries(ingredients);
		assertEquals(List.of(essence), ingredients);
		class_2168 source = new class_2168(newPlayer(new class_1937(false)));
		for (String command : List.of("soulstatus", "master_soul", "awaken_conduit", "conduitstatus", "tier")) {
			assertDoesNotThrow(() -> DISPATCHER.execute(command, source), command);
		}
	}
}
