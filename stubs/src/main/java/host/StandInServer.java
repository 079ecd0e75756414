// Stand-in for Minecraft's server with Fabric Loader: loads the mod through fabric.mod.json and plays one survival player typed on standard input.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public class StandInServer {
	public static void main(String[] args) throws Exception {
		JsonObject mod = JsonParser.parseReader(new InputStreamReader(StandInServer.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		for (JsonElement name : entrypoints.getAsJsonArray("main")) {
			((ModInitializer) create(name)).onInitialize();
		}
		// Client entrypoints run in this same process after the main ones, whereas Fabric Loader
		// on a dedicated server never calls client entrypoints.
		for (JsonElement name : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) create(name)).onInitializeClient();
		}
		CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
		// Registry access and environment are passed as null, where Fabric API hands listeners
		// real objects.
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
		FabricItemGroupEntries ingredients = new FabricItemGroupEntries();
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197).invoker().modifyEntries(ingredients);
		class_7923.field_41178.entries.forEach((id, item) -> System.out.println("item " + id + ", max count " + item.method_7882()));
		System.out.println("Ingredients tab: " + ingredients);

		class_1792 essence = class_7923.field_41178.entries.get(class_2960.method_60655(mod.get("id").getAsString(), "soul_conduit_essence"));
		class_1937 world = new class_1937(false);
		class_3222 player = new class_3222(world);
		player.mainHand = new class_1799(essence);
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = input.readLine()) != null; ) {
			System.out.println("> " + line);
			String[] words = line.trim().split(" +");
			if (line.startsWith("/")) {
				try {
					System.out.println("returned " + dispatcher.execute(line.substring(1).trim(), new class_2168(player)));
				} catch (CommandSyntaxException e) {
					System.out.println(e.getMessage());
				}
			} else if (words[0].equals("use")) {
				System.out.println(player.mainHand.count == 0 ? "nothing in hand" : "use: " + player.mainHand.item.method_7836(world, player, class_1268.field_5808));
			} else if (words[0].equals("give")) {
				player.mainHand = new class_1799(essence);
				System.out.println("in hand: " + essence + " x1");
			} else if (words[0].equals("kill") && words.length == 3 && words[2].matches("\\d+")) {
				for (int i = Integer.parseInt(words[2]); i > 0; i--) {
					class_1309 mob = words[1].equals("hostile") ? new class_1588(world) : new class_1309(world);
					ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(mob, new class_1282(player));
				}
				System.out.println("killed " + words[2] + " " + words[1] + " mobs");
			} else {
				System.out.println("unknown input: /command, use, give, kill hostile N or kill passive N");
			}
		}
	}

	private static Object create(JsonElement className) throws ReflectiveOperationException {
		return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
	}
}
