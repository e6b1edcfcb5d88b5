/*
 * For this server build, edits entity-equipment packets on their way to a player so that invisible
 * living entities other than that player show their real item or air, per slot. addPlayer installs
 * a per-player Netty handler named after the player, and removePlayer removes it by that name, so
 * the two must match. Reflection reads the packet's fields a and b, may replace field c, and the
 * packet is then sent on.
 */
package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import java.lang.reflect.Field;

import net.minecraft.server.v1_13_R2.EnumItemSlot;
import net.minecraft.server.v1_13_R2.PacketPlayOutEntityEquipment;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_13_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_13_R2.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class PacketListeners_1_13_R2 implements PacketListener {

	@Override
	public void addPlayer(Player player) {
		// Inject the player
		injectPlayer(player);
	}

	@Override
	public void removePlayer(Player player) {
		Channel channel = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
		// Runs on the channel's event loop after this method returns. A missing handler or other
		// error is reported only through the returned future.
		channel.eventLoop().submit(() -> {
			channel.pipeline().remove(player.getName());
			return null;
		});
	}

	@Override
	public void removeAllPlayers() {
		// A failure for one player is swallowed, so the rest of the online players are still
		// processed.
		for (Player p : Bukkit.getOnlinePlayers())
			try {
				removePlayer(p);
			} catch (Exception e) {
			}
	}

	private void injectPlayer(Player player) {
		// Each player gets a separate handler holding that player, the receiver of everything it
		// writes.
		ChannelDuplexHandler channelDuplexHandler = new ChannelDuplexHandler() {

			@Override
			public void write(ChannelHandlerContext channelHandlerContext, Object packet,
					ChannelPromise channelPromise) throws Exception {
				if (packet instanceof PacketPlayOutEntityEquipment) {
					// If the shared helper returns true, this call stops here without forwarding
					// the packet itself.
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
						// Only an entity id is available, so the receiver's world is searched.
						// Entities elsewhere never match, and their packets pass as they are.
						for (Entity e : player.getWorld().getEntities()) {
							if (!(e instanceof LivingEntity))
								continue;
							LivingEntity entity = (LivingEntity) e;
							// The receiver is excluded, so a player's own gear packets are never
							// altered. For example, a MAINHAND packet about entity 42 is rewritten
							// for player 7 but not for player 42.
							if (e.getEntityId() == eID && entity.hasPotionEffect(PotionEffectType.INVISIBILITY)
									&& e.getEntityId() != player.getEntityId()) {
								try {
									ItemStack item = null;
									// A false result for this slot name copies in the entity's
									// real item, and a true result substitutes air.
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
									// The copy replaces field c in place on this packet, so the
									// modified object is the one forwarded below.
									net.minecraft.server.v1_13_R2.ItemStack cItem = CraftItemStack.asNMSCopy(item);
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
				// Reached unless the helper returned true, so exceptions caught above still let
				// the original packet out.
				super.write(channelHandlerContext, packet, channelPromise);
			}
		};
		ChannelPipeline pipeline = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel
				.pipeline();
		// Before packet_handler, so outbound packets flow through this handler. Netty throws if
		// the player's name is already used as a handler name.
		pipeline.addBefore("packet_handler", player.getName(), channelDuplexHandler);
	}

}
