// Stand-in for Minecraft's SoundEvents (the sounds the mod plays).
package net.minecraft;

public enum class_3417 {
	field_14773, field_14792, field_15195
}
