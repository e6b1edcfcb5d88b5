// Stand-in for the Minecraft server's equipment packet of version v1_15_R1: entity id a, slot b, item c.
package net.minecraft.server.v1_15_R1;

public class PacketPlayOutEntityEquipment {

	private int a;
	private EnumItemSlot b;
	private ItemStack c;

	public PacketPlayOutEntityEquipment(int a, EnumItemSlot b, ItemStack c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public String toString() {
		return "entity " + a + " " + b + "=" + c;
	}

}
