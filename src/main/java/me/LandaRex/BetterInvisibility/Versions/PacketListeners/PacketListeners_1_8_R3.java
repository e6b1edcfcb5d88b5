/*
 * Installs a per-player Netty handler that edits outgoing equipment packets about other living
 * entities under invisibility. The slot in this packet is a plain int, not an enum. The choice
 * between air and the entity's current item comes from SlotConfigs.getSlot(slot).isEnabled(). The
 * handler reads fields a and b by reflection, searches the player's world for the entity, and
 * overwrites field c before sending the packet on.
 */
package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;

import net.minecraft.server.v1_8_R3.PacketPlayOutEntityEquipment;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class PacketListeners_1_8_R3 implements PacketListener {

	@Override
	public void addPlayer(Player player) {
		injectPlayer(player);
	}

	@Override
	public void removePlayer(Player player) {
		// The cast to CraftPlayer reaches the Netty channel, and it throws ClassCastException for
		// any other Player type.
		Channel channel = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
		// Runs on the channel's event loop, the thread that writes to the channel, so removal never
		// overlaps a write.
		channel.eventLoop().submit(() -> {
			// If no handler has this name, the error is raised in the task and kept in the ignored
			// Future.
			channel.pipeline().remove(player.getName());
			return null;
		});
	}

	@Override
	public void removeAllPlayers() {
		// The try only catches failures on this thread, so one bad player does not stop removal
		// for the rest.
		for(Player p : Bukkit.getOnlinePlayers()) {
			try {
				removePlayer(p);
			} catch(Exception e) {
			}
		}
	}

	private void injectPlayer(Player player) {
		// The handler keeps a reference to player for the world search and the self check.
		ChannelDuplexHandler channelDuplexHandler = new ChannelDuplexHandler() {
			@SuppressWarnings({ "unchecked" })
			@Override
			public void write(ChannelHandlerContext channelHandlerContext, Object packet,
					ChannelPromise channelPromise) throws Exception {
				// Rewrite equipment packets of invisible entities before they reach this player
				if (packet instanceof PacketPlayOutEntityEquipment) {
					// If writeOnMainThread returns true, this call returns without passing the
					// packet on itself.
					if (PacketListener.writeOnMainThread(this, channelHandlerContext, packet, channelPromise)) return;
					try {
						PacketPlayOutEntityEquipment packedEquip = (PacketPlayOutEntityEquipment) packet;
						Field entityIdField = packedEquip.getClass().getDeclaredField("a");
						entityIdField.setAccessible(true);
						int eID = (int) entityIdField.get(packedEquip);
						entityIdField.setAccessible(false);
						Field slotField = packedEquip.getClass().getDeclaredField("b");
                        			slotField.setAccessible(true);
                        			// Field b is cast to int, so a slot number read here picks the
                        			// branch below.
                        			int slot = (int) slotField.get(packedEquip);
                        			slotField.setAccessible(false);
						// An entity outside the player's world, or the player itself, is never
						// matched, and the packet then leaves unchanged.
						for(Entity e : player.getWorld().getEntities()) {
							if (!(e instanceof LivingEntity)) {
								continue;
							}
							LivingEntity entity = (LivingEntity) e;
							if (e.getEntityId() == eID && entity.hasPotionEffect(PotionEffectType.INVISIBILITY) && e.getEntityId() != player.getEntityId()) {
								try {
									ItemStack item = null;
							        // Example: slot 3 on an invisible zombie in a diamond
							        // chestplate. If getSlot(3).isEnabled() is true, the packet
							        // carries air; otherwise it carries the chestplate.
							        if(!SlotConfigs.getSlot(slot).isEnabled()) {
									// Slot numbers map as 0 hand, then 1 to 4 for boots,
									// leggings, chestplate and helmet. Any other value leaves item
									// null.
									if(slot == 0) {
			                                                item = entity.getEquipment().getItemInHand();
									} else if(slot == 1) {
								                 item = entity.getEquipment().getBoots();
										         } else if(slot == 2) {
								                 item = entity.getEquipment().getLeggings();
								         } else if(slot == 3) {
								                 item = entity.getEquipment().getChestplate();
								         } else if(slot == 4) {
								                 item = entity.getEquipment().getHelmet();
								         }
			                                        } else {
			                                        	item = new ItemStack(Material.AIR);
			                                        }
							        // The converted item replaces field c on the packet object
							        // itself.
							        net.minecraft.server.v1_8_R3.ItemStack cItem = CraftItemStack.asNMSCopy(item);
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
				// This runs after any swallowed exception too, so the packet is still sent.
				super.write(channelHandlerContext, packet, channelPromise);
			}
		};
		ChannelPipeline pipeline = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel
				.pipeline();
		// Netty refuses a duplicate name with IllegalArgumentException, so injecting the same
		// player twice fails.
		pipeline.addBefore("packet_handler", player.getName(), channelDuplexHandler);
	}

}
