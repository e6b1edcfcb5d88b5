/*
 * Hides or restores a living entity's held item and armor for other players by sending them
 * equipment packets. The entity's real equipment on the server is not changed. setArmorInvisible
 * sends an air item for each slot turned on under HideArmor.HideParts in the plugin config.
 * setArmorVisible resends the entity's current items for every slot, whatever the config says.
 * Both build their packets once and send those same packet objects to each player in the entity's
 * world except the entity itself, so calling the visible method undoes the invisible one.
 */
package me.LandaRex.BetterInvisibility.Versions.invisibleArmor;

import me.LandaRex.BetterInvisibility.a.Main;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityEquipment;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InvisibleArmor_1_8_R3 implements InvisibleArmor {

    @Override
    public void setArmorInvisible(LivingEntity e) {
        // One air stack serves every slot, and each asNMSCopy call below turns it into a separate
        // server-side item for its own packet.
        ItemStack item = new ItemStack(Material.AIR);
        // Slots are raw indices. In setArmorVisible, 0 carries the held item, and 4, 3, 2 and 1
        // carry the helmet, chestplate, leggings and boots, so each air packet here overwrites the
        // matching piece.
        PacketPlayOutEntityEquipment mainHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 0, CraftItemStack.asNMSCopy(item));
        PacketPlayOutEntityEquipment helmetPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 4, CraftItemStack.asNMSCopy(item));
        PacketPlayOutEntityEquipment chestPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 3, CraftItemStack.asNMSCopy(item));
        PacketPlayOutEntityEquipment legPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 2, CraftItemStack.asNMSCopy(item));
        PacketPlayOutEntityEquipment bootsPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 1, CraftItemStack.asNMSCopy(item));
        // Only players in the entity's current world receive packets, so players elsewhere keep
        // whatever they last saw.
        for(Player reciever : e.getWorld().getPlayers()) {
            // The reference comparison skips the entity itself when it is a player, so that player
            // still sees their own gear.
            if(!(reciever == e)) {
                // The cast to the CraftBukkit type reaches the server-side player and its
                // connection, which is needed to send raw packets.
                CraftPlayer craftReciever = (CraftPlayer)reciever;
                EntityPlayer handle = craftReciever.getHandle();
                // Each part is looked up in the config for every receiver, and a part whose key
                // reads false is not sent, so it keeps showing its real item.
                if(Main.getCfg().getBoolean("HideArmor.HideParts.mainhand")) {
                    handle.playerConnection.sendPacket(mainHandPacket);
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
        // The equipment is read at call time, so any item changed while hidden is shown in its new
        // state.
        ItemStack mainHand = e.getEquipment().getItemInHand();
        ItemStack helmet = e.getEquipment().getHelmet();
        ItemStack chestplate = e.getEquipment().getChestplate();
        ItemStack leggings = e.getEquipment().getLeggings();
        ItemStack boots = e.getEquipment().getBoots();
        PacketPlayOutEntityEquipment mainHandPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 0, CraftItemStack.asNMSCopy(mainHand));
        PacketPlayOutEntityEquipment helmetPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 4, CraftItemStack.asNMSCopy(helmet));
        PacketPlayOutEntityEquipment chestPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 3, CraftItemStack.asNMSCopy(chestplate));
        PacketPlayOutEntityEquipment legPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 2, CraftItemStack.asNMSCopy(leggings));
        PacketPlayOutEntityEquipment bootsPacket = new PacketPlayOutEntityEquipment(e.getEntityId(), 1, CraftItemStack.asNMSCopy(boots));
        for(Player reciever : e.getWorld().getPlayers()) {
            if(!(reciever == e)) {
                CraftPlayer craftReciever = (CraftPlayer)reciever;
                EntityPlayer handle = craftReciever.getHandle();
                // There is no config check here: all five slots are resent, including ones that
                // were never hidden, and those simply receive their real item again.
                handle.playerConnection.sendPacket(mainHandPacket);
                handle.playerConnection.sendPacket(helmetPacket);
                handle.playerConnection.sendPacket(chestPacket);
                handle.playerConnection.sendPacket(legPacket);
                handle.playerConnection.sendPacket(bootsPacket);
            }
        }
    }
}
