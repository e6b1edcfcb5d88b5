/*
 * Makes other players in a living entity's world draw chosen equipment slots as empty, or draw
 * them with the entity's current items again, by sending per-slot equipment packets straight to
 * each player's connection. One air item is converted to its server form when the instance is
 * created, and every hide packet reuses it across calls. setArmorInvisible filters slots through
 * the HideArmor.HideParts keys for each receiver, while setArmorVisible always sends all six. The
 * entity's own equipment is never changed, only what those clients display.
 */
package me.LandaRex.BetterInvisibility.Versions.invisibleArmor;

import me.LandaRex.BetterInvisibility.a.Main;

import net.minecraft.server.v1_14_R1.EntityPlayer;
import net.minecraft.server.v1_14_R1.EnumItemSlot;
import net.minecraft.server.v1_14_R1.PacketPlayOutEntityEquipment;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_14_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InvisibleArmor_1_14_R1 implements InvisibleArmor {

	/**
	 * Bukkit-side AIR stack that only serves as the source for citem and is not read again.
	 */
	ItemStack item = new ItemStack(Material.AIR);
	/**
	 * Field initializers run in order, so item exists before this copy is made. The converted
	 * stack is shared by all six hide packets and by every call, so a change to it would show up
	 * in every later hide packet.
	 */
	net.minecraft.server.v1_14_R1.ItemStack citem = CraftItemStack.asNMSCopy(item);
	
	/**
	 * Returns the shared instance itself, so a caller that alters it alters what every later hide
	 * packet carries.
	 */
	public net.minecraft.server.v1_14_R1.ItemStack getAirItem() {return citem;}
	
	/**
	 * Up to six packets per receiver, one for each slot whose key is true, with the keys read
	 * again for each receiver. Example: with mainhand and offhand true, the rest false, and two
	 * other players present, four packets are sent, two each, all carrying the same air item.
	 */
	@Override
	public void setArmorInvisible(LivingEntity e) {
		
		
		PacketPlayOutEntityEquipment mainHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.MAINHAND, citem);
		PacketPlayOutEntityEquipment offHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.OFFHAND, citem);
		PacketPlayOutEntityEquipment helmetPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.HEAD, citem);
		PacketPlayOutEntityEquipment chestPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.CHEST, citem);
		PacketPlayOutEntityEquipment legPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.LEGS, citem);
		PacketPlayOutEntityEquipment bootsPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.FEET, citem);
		
		// Receivers are matched against e by reference. When e is a player it is left out, so its
		// own client never gets the air packets.
		for(Player reciever : e.getWorld().getPlayers()) {
			if(reciever!=e) {
				// The cast to CraftPlayer is what exposes the server handle and its
				// playerConnection.
				CraftPlayer craftReciever = (CraftPlayer) reciever;
				EntityPlayer handle = craftReciever.getHandle();
				
				if(Main.getCfg().getBoolean("HideArmor.HideParts.mainhand")) handle.playerConnection.sendPacket(mainHandPacket);
				if(Main.getCfg().getBoolean("HideArmor.HideParts.offhand")) handle.playerConnection.sendPacket(offHandPacket);
				if(Main.getCfg().getBoolean("HideArmor.HideParts.helmet")) handle.playerConnection.sendPacket(helmetPacket);
				if(Main.getCfg().getBoolean("HideArmor.HideParts.chestplate")) handle.playerConnection.sendPacket(chestPacket);
				if(Main.getCfg().getBoolean("HideArmor.HideParts.leggings")) handle.playerConnection.sendPacket(legPacket);
				if(Main.getCfg().getBoolean("HideArmor.HideParts.boots")) handle.playerConnection.sendPacket(bootsPacket);
			}
		}
		
	}

	/**
	 * Rebuilds all six slots from the entity's live equipment and sends each one to every other
	 * player in the world with no config check, which also resends slots that were never hidden.
	 */
	@Override
	public void setArmorVisible(LivingEntity e) {
		
		ItemStack mainHand = e.getEquipment().getItemInMainHand();
		ItemStack offHand = e.getEquipment().getItemInOffHand();
		ItemStack helmet = e.getEquipment().getHelmet();
		ItemStack chestplate = e.getEquipment().getChestplate();
		ItemStack leggings = e.getEquipment().getLeggings();
		ItemStack boots = e.getEquipment().getBoots();
		
		// Each item is converted once here, and the resulting packet is shared by all receivers.
		PacketPlayOutEntityEquipment mainHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(mainHand));
		PacketPlayOutEntityEquipment offHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(offHand));
		PacketPlayOutEntityEquipment helmetPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.HEAD, CraftItemStack.asNMSCopy(helmet));
		PacketPlayOutEntityEquipment chestPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.CHEST, CraftItemStack.asNMSCopy(chestplate));
		PacketPlayOutEntityEquipment legPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.LEGS, CraftItemStack.asNMSCopy(leggings));
		PacketPlayOutEntityEquipment bootsPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.FEET, CraftItemStack.asNMSCopy(boots));

		// Uses the same world and the same self-skip as the hide path. A player who left the world
		// between the two calls gets no restore from this call.
		for(Player reciever : e.getWorld().getPlayers()) {
			if(reciever!=e) {
				CraftPlayer craftReciever = (CraftPlayer) reciever;
				EntityPlayer handle = craftReciever.getHandle();
				
				handle.playerConnection.sendPacket(mainHandPacket);
				handle.playerConnection.sendPacket(offHandPacket);
				handle.playerConnection.sendPacket(helmetPacket);
				handle.playerConnection.sendPacket(chestPacket);
				handle.playerConnection.sendPacket(legPacket);
				handle.playerConnection.sendPacket(bootsPacket);
			}
		}
		
	}
	
}
