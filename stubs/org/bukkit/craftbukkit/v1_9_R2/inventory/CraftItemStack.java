// Stand-in for the Minecraft server's item conversion of version v1_9_R2.
package org.bukkit.craftbukkit.v1_9_R2.inventory;

import net.minecraft.server.v1_9_R2.ItemStack;

public class CraftItemStack {

	/**
	 * No item is air.
	 */
	public static ItemStack asNMSCopy(org.bukkit.inventory.ItemStack item) {
		return new ItemStack(item == null ? "AIR" : item.getType().name());
	}

}
