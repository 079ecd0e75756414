// Stand-in for Minecraft's StatusEffects (the effects the mod uses).
package net.minecraft;

public enum class_1294 {
	field_5905, field_5906, field_5907, field_5910, field_5917, field_5922, field_5923, field_5924, field_5925
}
