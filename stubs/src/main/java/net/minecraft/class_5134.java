// Stand-in for Minecraft's EntityAttributes (the attributes the mod changes).
package net.minecraft;

public enum class_5134 {
	field_23716, field_23718, field_23719, field_23721, field_23723, field_23724
}
