// Stand-in for the Minecraft server's equipment slots of version v1_14_R1.
package net.minecraft.server.v1_14_R1;

public enum EnumItemSlot {
	MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
