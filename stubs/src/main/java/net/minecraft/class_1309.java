// Stand-in for Minecraft's LivingEntity: keeps its attribute instances and status effects.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1309 extends class_1297 {
	private final Map<class_5134, class_1324> attributes = new EnumMap<>(class_5134.class);
	public final List<class_1293> effects = new ArrayList<>();

	public class_1309(class_1937 world) {
		super(world);
	}

	public class_1324 method_5996(class_5134 attribute) {
		return attributes.computeIfAbsent(attribute, class_1324::new);
	}

	/**
	 * Appends on every call and keeps duplicates; Minecraft keeps one instance per effect.
	 */
	public boolean method_6092(class_1293 effect) {
		System.out.println("effect " + effect);
		return effects.add(effect);
	}
}
