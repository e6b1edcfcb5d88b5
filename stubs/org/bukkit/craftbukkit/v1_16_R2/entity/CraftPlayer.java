// Stand-in for the Minecraft server's player of version v1_16_R2: its server-side handle, and the
// equipment packets the server sends it.
package org.bukkit.craftbukkit.v1_16_R2.entity;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_16_R2.EntityPlayer;
import net.minecraft.server.v1_16_R2.EnumItemSlot;
import net.minecraft.server.v1_16_R2.ItemStack;
import net.minecraft.server.v1_16_R2.PacketPlayOutEntityEquipment;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_16_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player {

	private final EntityPlayer handle = new EntityPlayer(connection);

	/**
	 * This stub is built from a world and a name, while CraftBukkit's CraftPlayer is built from
	 * the server and an existing EntityPlayer handle.
	 */
	public CraftPlayer(World world, String name) {
		super(world, name);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public void sendEquipment(LivingEntity entity) {
		List<Pair<EnumItemSlot, ItemStack>> items = new ArrayList<Pair<EnumItemSlot, ItemStack>>();
		for (EnumItemSlot slot : EnumItemSlot.values()) {
			items.add(new Pair<EnumItemSlot, ItemStack>(slot, CraftItemStack.asNMSCopy(entity.getEquipment().get(slot.name()))));
		}
		handle.playerConnection.sendPacket(new PacketPlayOutEntityEquipment(entity.getEntityId(), items));
	}

}
