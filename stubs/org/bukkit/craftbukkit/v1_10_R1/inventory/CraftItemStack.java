// Stand-in for the Minecraft server's item conversion of version v1_10_R1.
package org.bukkit.craftbukkit.v1_10_R1.inventory;

import net.minecraft.server.v1_10_R1.ItemStack;

public class CraftItemStack {

	/**
	 * No item is air.
	 */
	public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack item) {
		return new ItemStack(item == null ? "AIR" : item.getType().name());
	}

}
