/*
 * Filters entity-equipment packets bound for a player on this server build, so that invisible
 * living entities other than that player appear with their real item or air in each slot.
 * addPlayer inserts a Netty handler named after the player into their pipeline, and removePlayer
 * removes the handler with that name. The handler uses reflection on the packet's fields a, b and
 * c and then forwards the packet.
 */
package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;

import net.minecraft.server.v1_14_R1.EnumItemSlot;
import net.minecraft.server.v1_14_R1.PacketPlayOutEntityEquipment;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_14_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_14_R1.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class PacketListeners_1_14_R1 implements PacketListener {

	@Override
	public void addPlayer(Player player) {
		// Inject the player
		injectPlayer(player);
	}

	@Override
	public void removePlayer(Player player) {
		Channel channel = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
		// Queued on the channel's event loop, so the handler is removed after this method returns.
		// A failure, such as no handler under this name, is reported only through the returned
		// future.
		channel.eventLoop().submit(() -> {
			channel.pipeline().remove(player.getName());
			return null;
		});
	}

	@Override
	public void removeAllPlayers() {
		// Each removal is wrapped on its own, so an exception for one player does not skip the
		// others.
		for (Player p : Bukkit.getOnlinePlayers())
			try {
				removePlayer(p);
			} catch (Exception e) {
			}
	}

	private void injectPlayer(Player player) {
		// A new handler per player, closed over that player, who is the receiver of every packet
		// it inspects.
		ChannelDuplexHandler channelDuplexHandler = new ChannelDuplexHandler() {

			@Override
			public void write(ChannelHandlerContext channelHandlerContext, Object packet,
					ChannelPromise channelPromise) throws Exception {
				if (packet instanceof PacketPlayOutEntityEquipment) {
					// When the shared helper returns true, the method returns without forwarding
					// the packet here.
					if (PacketListener.writeOnMainThread(this, channelHandlerContext, packet, channelPromise)) return;
					try {
						PacketPlayOutEntityEquipment packedEquip = (PacketPlayOutEntityEquipment) packet;
						// Read the entity id and slot from the packet's private fields
						Field entityIdField = packedEquip.getClass().getDeclaredField("a");
						entityIdField.setAccessible(true);
						int eID = (int) entityIdField.get(packedEquip);
						entityIdField.setAccessible(false);
						Field slotField = packedEquip.getClass().getDeclaredField("b");
						slotField.setAccessible(true);
						EnumItemSlot slot = (EnumItemSlot) slotField.get(packedEquip);
						slotField.setAccessible(false);
						// The packet gives only an id, so the receiver's world is scanned for it.
						// With no match the packet is left as it is.
						for (Entity e : player.getWorld().getEntities()) {
							if (!(e instanceof LivingEntity))
								continue;
							LivingEntity entity = (LivingEntity) e;
							// Rewritten only when the id matches an invisible entity other than
							// the receiver. For example, an OFFHAND packet about entity 42 sent to
							// player 7 changes only if entity 42 is invisible.
							if (e.getEntityId() == eID && entity.hasPotionEffect(PotionEffectType.INVISIBILITY)
									&& e.getEntityId() != player.getEntityId()) {
								try {
									ItemStack item = null;
									// If sendNewPackage returns false for this slot name, the real
									// item is sent. If it returns true, air is sent.
									if (!PacketListener.sendNewPackage(slot.name())) {
										if (slot.equals(EnumItemSlot.HEAD))
											item = entity.getEquipment().getHelmet();
										else if (slot.equals(EnumItemSlot.CHEST))
											item = entity.getEquipment().getChestplate();
										else if (slot.equals(EnumItemSlot.LEGS))
											item = entity.getEquipment().getLeggings();
										else if (slot.equals(EnumItemSlot.FEET))
											item = entity.getEquipment().getBoots();
										else if (slot.equals(EnumItemSlot.MAINHAND))
											item = entity.getEquipment().getItemInMainHand();
										else if (slot.equals(EnumItemSlot.OFFHAND))
											item = entity.getEquipment().getItemInOffHand();
									} else {
										item = new ItemStack(Material.AIR);
									}
									// The converted copy is written into field c of the same
									// packet, so no separate packet is built.
									net.minecraft.server.v1_14_R1.ItemStack cItem = CraftItemStack.asNMSCopy(item);
									Field itemField = packedEquip.getClass().getDeclaredField("c");
									itemField.setAccessible(true);
									itemField.set(packedEquip, cItem);
									entityIdField.setAccessible(false);
								} catch (Exception error) {
								}
							}
						}
					} catch (Exception ex) {
					}
				}
				// Every path except the early return arrives here, so errors swallowed above still
				// send the packet unmodified.
				super.write(channelHandlerContext, packet, channelPromise);
			}
		};
		ChannelPipeline pipeline = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel
				.pipeline();
		// Placed before packet_handler to intercept outbound writes. Netty rejects a handler name
		// already in the pipeline, so the same player cannot be added twice.
		pipeline.addBefore("packet_handler", player.getName(), channelDuplexHandler);
	}

}
