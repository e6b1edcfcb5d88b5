// Stand-in for the Minecraft server's equipment packet of version v1_8_R3: entity id a, slot number b (0 held item, 1 boots, 2 leggings, 3 chestplate, 4 helmet), item c.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutEntityEquipment {

	private int a;
	private int b;
	private ItemStack c;

	public PacketPlayOutEntityEquipment(int a, int b, ItemStack c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	@Override
	public String toString() {
		return "entity " + a + " slot " + b + "=" + c;
	}

}
