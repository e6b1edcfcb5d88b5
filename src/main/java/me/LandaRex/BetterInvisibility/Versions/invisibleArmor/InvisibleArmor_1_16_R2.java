/*
 * Shows other players a living entity's equipment slots as empty, or as its real items again, by
 * sending each receiver one equipment packet that carries a list of slot-item pairs.
 * setArmorInvisible builds that list from the HideArmor.HideParts keys, pairing each enabled slot
 * with an air item created once per instance. setArmorVisible always lists all six slots with the
 * entity's current items. Both send their single packet to every player in the entity's world
 * except the entity itself, through the connection reached via CraftPlayer. The entity's real
 * equipment is left as it is.
 */
package me.LandaRex.BetterInvisibility.Versions.invisibleArmor;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.List;

import me.LandaRex.BetterInvisibility.a.Main;

import net.minecraft.server.v1_16_R2.EntityPlayer;
import net.minecraft.server.v1_16_R2.EnumItemSlot;
import net.minecraft.server.v1_16_R2.PacketPlayOutEntityEquipment;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InvisibleArmor_1_16_R2 implements InvisibleArmor {

	/**
	 * AIR stack that is only used to build citem.
	 */
	ItemStack item = new ItemStack(Material.AIR);
	/**
	 * Initialized after item by field order. This one stack is paired with every hidden slot on
	 * every call.
	 */
	net.minecraft.server.v1_16_R2.ItemStack citem = CraftItemStack.asNMSCopy(item);
	
	/**
	 * Returns the shared stack, not a copy, so changing it changes all later hide packets.
	 */
	public net.minecraft.server.v1_16_R2.ItemStack getAirItem() {return citem;}
	
	/**
	 * Example: with helmet and chestplate true and the other keys false, the list is [HEAD,
	 * CHEST], both paired with the shared air item. With three other players present, that one
	 * packet object is sent three times.
	 */
	@Override
	public void setArmorInvisible(LivingEntity e) {	
		
		// The packet's list constructor takes these slot-item pairs. List order follows the checks
		// below: main hand, off hand, head, chest, legs, feet.
		List<Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>> equipmentList = new ArrayList<Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>>();
		
		// Only slots whose config key is true are added, and the config is read once per call.
		// When no key is true, no packet is sent: clients can't read one with an empty list.
		if(Main.getCfg().getBoolean("HideArmor.HideParts.mainhand")) equipmentList.add(new Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>(EnumItemSlot.MAINHAND, citem));
		if(Main.getCfg().getBoolean("HideArmor.HideParts.offhand")) equipmentList.add(new Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>(EnumItemSlot.OFFHAND, citem));
		if(Main.getCfg().getBoolean("HideArmor.HideParts.helmet")) equipmentList.add(new Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>(EnumItemSlot.HEAD, citem));
		if(Main.getCfg().getBoolean("HideArmor.HideParts.chestplate")) equipmentList.add(new Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>(EnumItemSlot.CHEST, citem));
		if(Main.getCfg().getBoolean("HideArmor.HideParts.leggings")) equipmentList.add(new Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>(EnumItemSlot.LEGS, citem));
		if(Main.getCfg().getBoolean("HideArmor.HideParts.boots")) equipmentList.add(new Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>(EnumItemSlot.FEET, citem));
		if(equipmentList.isEmpty()) return;
		
		// Built once, after the list is final, and the same object is sent to every receiver.
		PacketPlayOutEntityEquipment entityEquipment = new PacketPlayOutEntityEquipment(e.getEntityId(), equipmentList);
		
		// Receivers are compared with e by reference. When e is a player it is skipped and keeps
		// seeing its own items.
		for(Player reciever : e.getWorld().getPlayers()) {
			if(reciever!=e) {
				CraftPlayer craftReciever = (CraftPlayer) reciever;
				EntityPlayer handle = craftReciever.getHandle();
				handle.playerConnection.sendPacket(entityEquipment);
			}
		}
		
	}

	/**
	 * There is no config check and no empty case here. The list always holds six pairs, so after a
	 * partial hide the untouched slots are resent with their current items.
	 */
	@Override
	public void setArmorVisible(LivingEntity e) {
		
		// Read at call time, so receivers see the equipment as it is now.
		ItemStack mainHand = e.getEquipment().getItemInMainHand();
		ItemStack offHand = e.getEquipment().getItemInOffHand();
		ItemStack helmet = e.getEquipment().getHelmet();
		ItemStack chestplate = e.getEquipment().getChestplate();
		ItemStack leggings = e.getEquipment().getLeggings();
		ItemStack boots = e.getEquipment().getBoots();
		
		List<Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>> equipmentList = new ArrayList<Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>>();
		
		equipmentList.add(new Pair<>(EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(mainHand)));
		equipmentList.add(new Pair<>(EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(offHand)));
		equipmentList.add(new Pair<>(EnumItemSlot.HEAD, CraftItemStack.asNMSCopy(helmet)));
		equipmentList.add(new Pair<>(EnumItemSlot.CHEST, CraftItemStack.asNMSCopy(chestplate)));
		equipmentList.add(new Pair<>(EnumItemSlot.LEGS, CraftItemStack.asNMSCopy(leggings)));
		equipmentList.add(new Pair<>(EnumItemSlot.FEET, CraftItemStack.asNMSCopy(boots)));
		
		// One packet carries all six slots, so each receiver gets a single send rather than six.
		PacketPlayOutEntityEquipment entityEquipment = new PacketPlayOutEntityEquipment(e.getEntityId(), equipmentList);
		
		for(Player reciever : e.getWorld().getPlayers()) {
			if(reciever!=e) {
				CraftPlayer craftReciever = (CraftPlayer) reciever;
				EntityPlayer handle = craftReciever.getHandle();
				handle.playerConnection.sendPacket(entityEquipment);
			}
		}
		
	}
	
}
