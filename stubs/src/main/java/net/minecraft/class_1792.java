// Stand-in for Minecraft's Item and its Settings.
package net.minecraft;

public class class_1792 {
	private final class_1793 settings;

	/**
	 * Unlike Minecraft, which throws when settings carry no item key, this stub accepts them;
	 * toString then fails.
	 */
	public class_1792(class_1793 settings) {
		this.settings = settings;
	}

	public int method_7882() {
		return settings.maxCount;
	}

	public class_1269 method_7836(class_1937 world, class_1657 user, class_1268 hand) {
		return class_1269.field_5814;
	}

	public boolean method_7886(class_1799 stack) {
		return false;
	}

	@Override
	public String toString() {
		return settings.key.value().toString();
	}

	public static class class_1793 {
		private int maxCount = 64;
		private class_5321<class_1792> key;

		public class_1793 method_7889(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}

		public class_1793 method_63686(class_5321<class_1792> key) {
			this.key = key;
			return this;
		}
	}
}
