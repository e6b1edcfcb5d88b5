/*
 * Hooks a handler into one player's network channel that edits outgoing equipment packets about
 * other living entities with the invisibility effect. The handler reads the entity id and slot
 * from the packet by reflection, looks for that entity in the player's world, and writes a new
 * item into the packet before passing it on. For each slot, PacketListener.sendNewPackage decides
 * between air and the entity's current item. removePlayer finds the handler by the player's name,
 * so addPlayer must have run for that player first.
 */
package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;

import net.minecraft.server.v1_15_R1.EnumItemSlot;
import net.minecraft.server.v1_15_R1.PacketPlayOutEntityEquipment;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class PacketListeners_1_15_R1 implements PacketListener {

	@Override
	public void addPlayer(Player player) {
		injectPlayer(player);
	}

	@Override
	public void removePlayer(Player player) {
		// The cast to CraftPlayer gives access to the server's connection object and its Netty
		// channel; any other Player implementation fails here with ClassCastException.
		Channel channel = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
		// Removal runs as a task on the channel's own event loop, the thread that also writes
		// to it, so it never runs at the same time as a write on this channel.
		channel.eventLoop().submit(() -> {
			// The name is the one given in injectPlayer. If no handler has it, Netty throws inside
			// this task, and the error stays in the returned Future, which nobody reads.
			channel.pipeline().remove(player.getName());
			return null;
		});
	}

	@Override
	public void removeAllPlayers() {
		// Each player gets its own try, so one failure does not stop the loop. A failed pipeline
		// removal is not caught here, because it happens later on the event loop.
		for(Player p : Bukkit.getOnlinePlayers()) {
			try {
				removePlayer(p);
			} catch(Exception e) {
			}
		}
	}

	/**
	 * The anonymous handler captures player, which it needs to search the right world and to skip
	 * the player's own entity.
	 */
	private void injectPlayer(Player player) {
		ChannelDuplexHandler channelDuplexHandler = new ChannelDuplexHandler() {
			@SuppressWarnings({ "unchecked" })
			@Override
			public void write(ChannelHandlerContext channelHandlerContext, Object packet,
					ChannelPromise channelPromise) throws Exception {
				// Rewrite equipment packets of invisible entities before they reach this player
				if (packet instanceof PacketPlayOutEntityEquipment) {
					// If writeOnMainThread returns true, this method returns at once without
					// calling super.write itself. The rewrite below only runs when it returns
					// false.
					if (PacketListener.writeOnMainThread(this, channelHandlerContext, packet, channelPromise)) return;
					try {
						PacketPlayOutEntityEquipment packedEquip = (PacketPlayOutEntityEquipment) packet;
						// getDeclaredField finds a field whatever its access level, and
						// setAccessible(true) lets it be read even when it is not public. Fields a
						// and b are read as the entity id and the slot.
						Field entityIdField = packedEquip.getClass().getDeclaredField("a");
						entityIdField.setAccessible(true);
						int eID = (int) entityIdField.get(packedEquip);
						entityIdField.setAccessible(false);
						Field slotField = packedEquip.getClass().getDeclaredField("b");
                        			slotField.setAccessible(true);
                        			EnumItemSlot slot = (EnumItemSlot) slotField.get(packedEquip);
                        			slotField.setAccessible(false);
						// This is a linear search of every entity in the player's world for the
						// packet's id. An entity in another world is never found, and the packet
						// then goes out unchanged.
						for(Entity e : player.getWorld().getEntities()) {
							if (!(e instanceof LivingEntity)) {
								continue;
							}
							LivingEntity entity = (LivingEntity) e;
							// The player's own id is excluded, so equipment packets about the
							// player are never rewritten for that player.
							if (e.getEntityId() == eID && entity.hasPotionEffect(PotionEffectType.INVISIBILITY) && e.getEntityId() != player.getEntityId()) {
    								try {
									ItemStack item = null;
							        // Example: an invisible zombie wears an iron chestplate and
							        // the packet's slot is CHEST. If sendNewPackage("CHEST")
							        // returns true, the packet carries air; if it returns false,
							        // it carries the chestplate read from the zombie at this
							        // moment. A slot matching none of the six branches leaves item
							        // null.
							        if(!PacketListener.sendNewPackage(slot.name())) {
			                                            if(slot.equals(EnumItemSlot.HEAD)) {
			                                                item = entity.getEquipment().getHelmet();
			                                            } else if(slot.equals(EnumItemSlot.CHEST)) {
			                                                item = entity.getEquipment().getChestplate();
			                                            } else if(slot.equals(EnumItemSlot.LEGS)) {
			                                                item = entity.getEquipment().getLeggings();
			                                            } else if(slot.equals(EnumItemSlot.FEET)) {
			                                                item = entity.getEquipment().getBoots();
			                                            } else if(slot.equals(EnumItemSlot.MAINHAND)) {
			                                                item = entity.getEquipment().getItemInMainHand();
			                                            } else if(slot.equals(EnumItemSlot.OFFHAND)) {
			                                                item = entity.getEquipment().getItemInOffHand();
			                                            }
			                                        } else {
			                                        	item = new ItemStack(Material.AIR);
			                                        }
							        // The converted item is written over field c of this same
							        // packet object, so the change is made in place before
							        // super.write sends it.
							        net.minecraft.server.v1_15_R1.ItemStack cItem = CraftItemStack.asNMSCopy(item);
							        Field itemField = packedEquip.getClass().getDeclaredField("c");
							        itemField.setAccessible(true);
							        itemField.set(packedEquip, cItem);
							        entityIdField.setAccessible(false);
    								} catch(Exception err) {
    								}
    						}
						}
					} catch (Exception e) {
					}
				}
				// This runs whenever writeOnMainThread returned false, including after any
				// swallowed exception, so the packet goes on either changed or as it came.
				super.write(channelHandlerContext, packet, channelPromise);
			}
		};
		ChannelPipeline pipeline = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel
				.pipeline();
		// Netty rejects a second handler with the same name, so adding the same player twice
		// throws IllegalArgumentException. A missing packet_handler makes this throw as well.
		pipeline.addBefore("packet_handler", player.getName(), channelDuplexHandler);
	}

}
