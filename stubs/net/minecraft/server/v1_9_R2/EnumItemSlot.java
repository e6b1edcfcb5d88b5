// Stand-in for the Minecraft server's equipment slots of version v1_9_R2.
package net.minecraft.server.v1_9_R2;

public enum EnumItemSlot {
	MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
