// Stand-in for Minecraft's PlayerEntity: holds one stack in hand and keeps the messages it is sent.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
	private final class_1656 abilities = new class_1656();
	public final List<String> messages = new ArrayList<>();
	public class_1799 mainHand;

	public class_1657(class_1937 world) {
		super(world);
	}

	public class_1799 method_5998(class_1268 hand) {
		return mainHand;
	}

	public class_1656 method_31549() {
		return abilities;
	}

	public void method_7353(class_2561 message, boolean overlay) {
		System.out.println("message: " + message.getString());
		messages.add(message.getString());
	}
}
