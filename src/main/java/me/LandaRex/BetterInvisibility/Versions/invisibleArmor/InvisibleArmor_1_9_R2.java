/*
 * Hides or restores a living entity's held items and armor for other players by sending them
 * equipment packets, and covers both main hand and off hand. The server-side equipment is never
 * modified. setArmorInvisible sends an air item for each of the six slots whose flag under
 * HideArmor.HideParts is true. setArmorVisible resends the entity's actual items for all six
 * slots, whatever the config says. Packets are built once per call and the same objects go to
 * every player in the entity's world other than the entity, so the visible method restores what
 * the invisible one hid.
 */
package me.LandaRex.BetterInvisibility.Versions.invisibleArmor;

import me.LandaRex.BetterInvisibility.a.Main;

import net.minecraft.server.v1_9_R2.EntityPlayer;
import net.minecraft.server.v1_9_R2.EnumItemSlot;
import net.minecraft.server.v1_9_R2.PacketPlayOutEntityEquipment;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InvisibleArmor_1_9_R2 implements InvisibleArmor {

    @Override
    public void setArmorInvisible(LivingEntity e) {
        // One air stack is shared, and asNMSCopy gives each packet its own server-side item.
        ItemStack item = new ItemStack(Material.AIR);
        // Slots are named by EnumItemSlot rather than raw indices, so each packet targets the
        // matching slot directly.
        PacketPlayOutEntityEquipment mainHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(item));
        // The off hand has its own packet and its own config key, so a held shield or item can be
        // hidden or shown separately from the main hand.
        PacketPlayOutEntityEquipment offHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(item));
        PacketPlayOutEntityEquipment helmetPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.HEAD, CraftItemStack.asNMSCopy(item));
        PacketPlayOutEntityEquipment chestPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.CHEST, CraftItemStack.asNMSCopy(item));
        PacketPlayOutEntityEquipment legPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.LEGS, CraftItemStack.asNMSCopy(item));
        PacketPlayOutEntityEquipment bootsPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.FEET, CraftItemStack.asNMSCopy(item));
        // Only players in the same world are reached, so a receiver in another world sees no
        // change.
        for(Player reciever : e.getWorld().getPlayers()) {
            // The reference check excludes the entity itself when it is a player, so a hidden
            // player still sees their own equipment.
            if(!(reciever == e)) {
                // The cast exposes the server-side player, whose connection is used to send the
                // packet.
                CraftPlayer craftReciever = (CraftPlayer)reciever;
                EntityPlayer handle = craftReciever.getHandle();
                // Every part's flag is read again for each receiver. A part whose flag is false
                // gets no packet, so other players keep seeing its real item.
                if(Main.getCfg().getBoolean("HideArmor.HideParts.mainhand")) {
                    handle.playerConnection.sendPacket(mainHandPacket);
                }
                // offhand is its own key. A config that sets only the other parts leaves the off
                // hand visible if this key reads false.
                if(Main.getCfg().getBoolean("HideArmor.HideParts.offhand")) {
                    handle.playerConnection.sendPacket(offHandPacket);
                }
                if(Main.getCfg().getBoolean("HideArmor.HideParts.helmet")) {
                    handle.playerConnection.sendPacket(helmetPacket);
                }
                if(Main.getCfg().getBoolean("HideArmor.HideParts.chestplate")) {
                    handle.playerConnection.sendPacket(chestPacket);
                }
                if(Main.getCfg().getBoolean("HideArmor.HideParts.leggings")) {
                    handle.playerConnection.sendPacket(legPacket);
                }
                if(Main.getCfg().getBoolean("HideArmor.HideParts.boots")) {
                    handle.playerConnection.sendPacket(bootsPacket);
                }
            }
        }
    }

    @Override
    public void setArmorVisible(LivingEntity e) {
        // Both hands are read separately at call time. Any item swapped or equipped while hidden
        // is sent in its current state.
        ItemStack mainHand = e.getEquipment().getItemInMainHand();
        ItemStack offHand = e.getEquipment().getItemInOffHand();
        ItemStack helmet = e.getEquipment().getHelmet();
        ItemStack chestplate = e.getEquipment().getChestplate();
        ItemStack leggings = e.getEquipment().getLeggings();
        ItemStack boots = e.getEquipment().getBoots();
        PacketPlayOutEntityEquipment mainHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.MAINHAND, CraftItemStack.asNMSCopy(mainHand));
        PacketPlayOutEntityEquipment offHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.OFFHAND, CraftItemStack.asNMSCopy(offHand));
        PacketPlayOutEntityEquipment helmetPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.HEAD, CraftItemStack.asNMSCopy(helmet));
        PacketPlayOutEntityEquipment chestPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.CHEST, CraftItemStack.asNMSCopy(chestplate));
        PacketPlayOutEntityEquipment legPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.LEGS, CraftItemStack.asNMSCopy(leggings));
        PacketPlayOutEntityEquipment bootsPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), EnumItemSlot.FEET, CraftItemStack.asNMSCopy(boots));
        for(Player reciever : e.getWorld().getPlayers()) {
            if(!(reciever == e)) {
                CraftPlayer craftReciever = (CraftPlayer)reciever;
                EntityPlayer handle = craftReciever.getHandle();
                // All six packets go out with no config check. Slots that were never hidden just
                // receive their real item again.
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
