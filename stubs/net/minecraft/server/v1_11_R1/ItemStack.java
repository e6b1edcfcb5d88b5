// Stand-in for the Minecraft server's item stack of version v1_11_R1: the item's kind.
package net.minecraft.server.v1_11_R1;

public class ItemStack {

	private final String type;

	public ItemStack(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return type;
	}

}
