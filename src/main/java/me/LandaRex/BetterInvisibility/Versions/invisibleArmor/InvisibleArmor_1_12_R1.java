/*
 * Hides a living entity's held items and armor from other players, or restores them, by sending
 * equipment packets through this server version's internal classes while leaving the actual
 * inventory as it is. The hiding side sends an air item for each slot whose switch under path is
 * enabled; the restoring side sends the entity's current items for all six slots. Receivers are
 * limited to players in the entity's world, and the entity itself is always skipped.
 */
package me.LandaRex.BetterInvisibility.Versions.invisibleArmor;

import me.LandaRex.BetterInvisibility.a.Main;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EnumItemSlot;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityEquipment;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

@SuppressWarnings("deprecation")
public class InvisibleArmor_1_12_R1 implements InvisibleArmor {

	@Override
	public void setArmorInvisible(LivingEntity e) {
		// The same air stack is converted for every slot, so each packet reports an empty slot.
		ItemStack item = new ItemStack(Material.AIR);
		PacketPlayOutEntityEquipment mainHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.MAINHAND,
				CraftItemStack.asNMSCopy(item));
		PacketPlayOutEntityEquipment offHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.OFFHAND,
				CraftItemStack.asNMSCopy(item));
		PacketPlayOutEntityEquipment helmetPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.HEAD,
				CraftItemStack.asNMSCopy(item));
		PacketPlayOutEntityEquipment chestPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.CHEST,
				CraftItemStack.asNMSCopy(item));
		PacketPlayOutEntityEquipment legPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.LEGS,
				CraftItemStack.asNMSCopy(item));
		PacketPlayOutEntityEquipment bootsPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.FEET,
				CraftItemStack.asNMSCopy(item));
		// Packets are built before the loop and reused for every receiver; players in other worlds
		// are not sent anything.
		for(Player reciever : e.getWorld().getPlayers())
		{
			// Skipping the entity by identity keeps a player's own view of its equipment intact.
			if(reciever == e)
				continue;
			// The cast only works on the CraftBukkit build matching this version's imports.
			CraftPlayer craftReciever = (CraftPlayer)reciever;
			EntityPlayer handle = craftReciever.getHandle();
			// Each switch is read per receiver and per slot; with only chestplate on, every viewer
			// gets one packet and still sees everything else.
			if(Main.getCfg().getBoolean(path + "mainhand"))
				handle.playerConnection.sendPacket(mainHandPacket);
			if(Main.getCfg().getBoolean(path + "offhand"))
				handle.playerConnection.sendPacket(offHandPacket);
			if(Main.getCfg().getBoolean(path + "helmet"))
				handle.playerConnection.sendPacket(helmetPacket);
			if(Main.getCfg().getBoolean(path + "chestplate"))
				handle.playerConnection.sendPacket(chestPacket);
			if(Main.getCfg().getBoolean(path + "leggings"))
				handle.playerConnection.sendPacket(legPacket);
			if(Main.getCfg().getBoolean(path + "boots"))
				handle.playerConnection.sendPacket(bootsPacket);
		}
	}

	/**
	 * Restoring skips the config checks and resends every slot with the entity's current item, so
	 * unhidden slots just receive their same items again.
	 */
	@Override
	public void setArmorVisible(LivingEntity e) {
		// The equipment is read once, so every viewer gets the same snapshot.
		ItemStack mainHand = e.getEquipment().getItemInMainHand();
		ItemStack offHand = e.getEquipment().getItemInOffHand();
		ItemStack helmet = e.getEquipment().getHelmet();
		ItemStack chestplate = e.getEquipment().getChestplate();
		ItemStack leggings = e.getEquipment().getLeggings();
		ItemStack boots = e.getEquipment().getBoots();
		PacketPlayOutEntityEquipment mainHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.MAINHAND,
				CraftItemStack.asNMSCopy(mainHand));
		PacketPlayOutEntityEquipment offHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.OFFHAND,
				CraftItemStack.asNMSCopy(offHand));
		PacketPlayOutEntityEquipment helmetPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.HEAD,
				CraftItemStack.asNMSCopy(helmet));
		PacketPlayOutEntityEquipment chestPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.CHEST,
				CraftItemStack.asNMSCopy(chestplate));
		PacketPlayOutEntityEquipment legPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.LEGS,
				CraftItemStack.asNMSCopy(leggings));
		PacketPlayOutEntityEquipment bootsPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.FEET,
				CraftItemStack.asNMSCopy(boots));
		for(Player reciever : e.getWorld().getPlayers())
		{
			if(reciever == e)
				continue;
			CraftPlayer craftReciever = (CraftPlayer)reciever;
			EntityPlayer handle = craftReciever.getHandle();
			// All six packets go to each viewer, in the order used when hiding.
			handle.playerConnection.sendPacket(mainHandPacket);
			handle.playerConnection.sendPacket(offHandPacket);
			handle.playerConnection.sendPacket(helmetPacket);
			handle.playerConnection.sendPacket(chestPacket);
			handle.playerConnection.sendPacket(legPacket);
			handle.playerConnection.sendPacket(bootsPacket);
		}
	}

}
