// Stand-in for the Minecraft server's player of version v1_11_R1: its server-side handle, and the
// equipment packets the server sends it.
package org.bukkit.craftbukkit.v1_11_R1.entity;

import net.minecraft.server.v1_11_R1.EntityPlayer;
import net.minecraft.server.v1_11_R1.EnumItemSlot;
import net.minecraft.server.v1_11_R1.PacketPlayOutEntityEquipment;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player {

	private final EntityPlayer handle = new EntityPlayer(connection);

	public CraftPlayer(World world, String name) {
		super(world, name);
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public void sendEquipment(LivingEntity entity) {
		for (EnumItemSlot slot : EnumItemSlot.values()) {
			handle.playerConnection.sendPacket(new PacketPlayOutEntityEquipment(entity.getEntityId(), slot, CraftItemStack.asNMSCopy(entity.getEquipment().get(slot.name()))));
		}
	}

}
