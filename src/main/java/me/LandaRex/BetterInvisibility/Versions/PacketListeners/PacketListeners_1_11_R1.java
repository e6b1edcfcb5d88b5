/*
 * Rewrites outbound entity-equipment packets for this server build so that invisible living
 * entities show either their real gear or air, chosen per slot. addPlayer adds a per-player Netty
 * handler named after the player, and removePlayer removes the handler with that name. The handler
 * reads and writes the packet's private fields a, b and c by reflection, then passes the packet
 * on.
 */
package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;

import net.minecraft.server.v1_11_R1.EnumItemSlot;
import net.minecraft.server.v1_11_R1.PacketPlayOutEntityEquipment;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_11_R1.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class PacketListeners_1_11_R1 implements PacketListener {

	@Override
	public void addPlayer(Player player) {
		// Inject the player
		injectPlayer(player);
	}

	@Override
	public void removePlayer(Player player) {
		Channel channel = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
		// The removal is queued on the channel's own event loop and runs after this method
		// returns. An error there, such as no handler with this name, is reported only through the
		// returned future.
		channel.eventLoop().submit(() -> {
			channel.pipeline().remove(player.getName());
			return null;
		});
	}

	@Override
	public void removeAllPlayers() {
		// Errors are swallowed per player, so every online player is still tried even if one
		// removal throws.
		for (Player p : Bukkit.getOnlinePlayers())
			try {
				removePlayer(p);
			} catch (Exception e) {
			}
	}

	private void injectPlayer(Player player) {
		// One handler is created for each player and captures that player, who is the receiver of
		// every packet it sees.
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
						// Only the entity id is in the packet, so the receiver's world is searched
						// for a matching entity. If nothing matches, the packet is sent as it is.
						for (Entity e : player.getWorld().getEntities()) {
							if (!(e instanceof LivingEntity))
								continue;
							LivingEntity entity = (LivingEntity) e;
							if (e.getEntityId() == eID && entity.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
								// The receiver's own entity is skipped, so a player always gets
								// the true equipment for themselves. For example, a CHEST packet
								// about entity 42 sent to player 42 is never changed.
								if (e.getEntityId() != player.getEntityId()) {
									try {
										ItemStack item = null;
										// A false result for this slot name writes the entity's
										// current item back, and a true result sends air instead.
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
										// The converted copy replaces field c inside the packet
										// being written, so no new packet is created.
										net.minecraft.server.v1_11_R1.ItemStack cItem = CraftItemStack.asNMSCopy(item);
										Field itemField = packedEquip.getClass().getDeclaredField("c");
										itemField.setAccessible(true);
										itemField.set(packedEquip, cItem);
										entityIdField.setAccessible(false);
									} catch (Exception error) {
									}
								}
							}
						}
					} catch (Exception ex) {
					}
				}
				// This line is reached unless the helper returned true above, so any swallowed
				// exception still lets the original packet through.
				super.write(channelHandlerContext, packet, channelPromise);
			}
		};
		ChannelPipeline pipeline = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel
				.pipeline();
		// Placed before packet_handler so that outbound packets cross this handler. Netty throws
		// on a duplicate name, so each player may be added only once until removed.
		pipeline.addBefore("packet_handler", player.getName(), channelDuplexHandler);
	}

}
