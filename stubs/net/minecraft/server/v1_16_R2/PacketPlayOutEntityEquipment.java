// Stand-in for the Minecraft server's equipment packet of version v1_16_R2: entity id a, slot and item pairs b.
package net.minecraft.server.v1_16_R2;

import com.mojang.datafixers.util.Pair;

import java.util.List;

public class PacketPlayOutEntityEquipment {

	private int a;
	private List<Pair<EnumItemSlot, ItemStack>> b;

	public PacketPlayOutEntityEquipment(int a, List<Pair<EnumItemSlot, ItemStack>> b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public String toString() {
		return "entity " + a + " " + b;
	}

}
