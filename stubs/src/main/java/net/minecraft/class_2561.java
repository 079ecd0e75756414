// Stand-in for Minecraft's Text: keeps its string and appended parts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2561 {
	private final String string;
	private final List<class_2561> siblings = new ArrayList<>();

	private class_2561(String string) {
		this.string = string;
	}

	public static class_2561 method_43470(String string) {
		return new class_2561(string);
	}

	/**
	 * Ignores the formatting and returns this as is; Minecraft applies it to the text's style.
	 */
	public class_2561 method_27692(class_124 formatting) {
		return this;
	}

	public class_2561 method_10852(class_2561 text) {
		siblings.add(text);
		return this;
	}

	public String getString() {
		StringBuilder plain = new StringBuilder(string);
		siblings.forEach(sibling -> plain.append(sibling.getString()));
		return plain.toString();
	}
}
