// Stand-in for Minecraft's EntityAttributeInstance: keeps the modifiers added to one attribute.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1324 {
	private final class_5134 attribute;
	public final List<class_1322> modifiers = new ArrayList<>();

	public class_1324(class_5134 attribute) {
		this.attribute = attribute;
	}

	public void method_26837(class_1322 modifier) {
		System.out.println("modifier " + attribute + " " + modifier);
		modifiers.add(modifier);
	}
}
