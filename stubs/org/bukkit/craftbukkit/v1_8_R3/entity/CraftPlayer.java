// Stand-in for the Minecraft server's player of version v1_8_R3: its server-side handle, and the
// equipment packets the server sends it.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityEquipment;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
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
		String[] slots = { "MAINHAND", "FEET", "LEGS", "CHEST", "HEAD" };
		for (int slot = 0; slot < slots.length; slot++) {
			handle.playerConnection.sendPacket(new PacketPlayOutEntityEquipment(entity.getEntityId(), slot, CraftItemStack.asNMSCopy(entity.getEquipment().get(slots[slot]))));
		}
	}

}
