/*
 * Adds a per-player outbound handler to the Netty pipeline that rewrites equipment packets about
 * other invisible living entities. Here the packet holds a list of slot and item pairs. For a
 * matching entity, the whole list is rebuilt: each slot keeps its place and gets either air or the
 * entity's current item. removePlayer finds the handler by the player's name, the same key
 * injectPlayer adds it under.
 */
package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

import io.netty.channel.Channel;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;

import com.mojang.datafixers.util.Pair;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_16_R2.EnumItemSlot;
import net.minecraft.server.v1_16_R2.PacketPlayOutEntityEquipment;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R2.inventory.CraftItemStack;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

public class PacketListeners_1_16_R2 implements PacketListener {

	@Override
	public void addPlayer(Player player) {
		injectPlayer(player);
	}

	@Override
	public void removePlayer(Player player) {
		// The cast reaches the server's connection object behind the Bukkit player, and it fails
		// with ClassCastException for a non-CraftPlayer.
		Channel channel = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel;
		// Runs on the channel's event loop, the thread that writes to the channel, so removal never
		// overlaps a write.
		channel.eventLoop().submit(() -> {
			// A missing handler name makes Netty throw inside this task, and that error is held in
			// the unread Future rather than thrown to the caller.
			channel.pipeline().remove(player.getName());
			return null;
		});
	}

	@Override
	public void removeAllPlayers() {
		// Only failures on the calling thread, such as the cast, reach this catch, and they skip
		// just that player.
		for(Player p : Bukkit.getOnlinePlayers()) {
			try {
				removePlayer(p);
			} catch(Exception e) {
			}
		}
	}

	private void injectPlayer(Player player) {
		// The handler is tied to this player, whose world and entity id steer the rewrite.
		ChannelDuplexHandler channelDuplexHandler = new ChannelDuplexHandler() {
			@SuppressWarnings({ "unchecked" })
			@Override
			public void write(ChannelHandlerContext channelHandlerContext, Object packet,
					ChannelPromise channelPromise) throws Exception {
				// Rewrite equipment packets of invisible entities before they reach this player
				if (packet instanceof PacketPlayOutEntityEquipment) {
					// When this returns true, the method ends here without calling super.write
					// itself.
					if (PacketListener.writeOnMainThread(this, channelHandlerContext, packet, channelPromise)) return;
					try {
						PacketPlayOutEntityEquipment packedEquip = (PacketPlayOutEntityEquipment) packet;
						// "a" is read as the entity id, "b" as the list of slot and item pairs,
						// which is replaced below.
						Field entityIdField = packedEquip.getClass().getDeclaredField("a");
						entityIdField.setAccessible(true);
						int eID = (int) entityIdField.get(packedEquip);
						entityIdField.setAccessible(false);
						Field slotField = packedEquip.getClass().getDeclaredField("b");
						slotField.setAccessible(true);
						// The unchecked cast is why the warning is suppressed. The list is only
						// read here; the packet gets a fresh list rather than edited pairs.
						List<Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>> slots = (List<Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>>) slotField.get(packedEquip);
						// Only entities in the player's own world are searched. With no match,
						// including a packet about the player itself, the list is left as it was.
						for (Entity e : player.getWorld().getEntities()) {
							if (!(e instanceof LivingEntity)) {
								continue;
							}
							LivingEntity entity = (LivingEntity) e;
							if (e.getEntityId() == eID && entity.hasPotionEffect(PotionEffectType.INVISIBILITY)
									&& e.getEntityId() != player.getEntityId()) {
								try {
									List<Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>> newSlots = new ArrayList<Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>>();
									// The new list has one pair per original pair, in the same
									// order, so an empty list stays empty.
									for (Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack> pair : slots) {
										EnumItemSlot slot = pair.getFirst();
										ItemStack item = null;
										// Example: a pair for HEAD on an invisible skeleton
										// wearing a helmet. If sendNewPackage("HEAD") is true, the
										// pair becomes HEAD with air; if false, it becomes HEAD
										// with the helmet read now.
										if (!PacketListener.sendNewPackage(slot.name())) {
											if (slot.equals(EnumItemSlot.HEAD)) {
												item = entity.getEquipment().getHelmet();
											} else if (slot.equals(EnumItemSlot.CHEST)) {
												item = entity.getEquipment().getChestplate();
											} else if (slot.equals(EnumItemSlot.LEGS)) {
												item = entity.getEquipment().getLeggings();
											} else if (slot.equals(EnumItemSlot.FEET)) {
												item = entity.getEquipment().getBoots();
											} else if (slot.equals(EnumItemSlot.MAINHAND)) {
												item = entity.getEquipment().getItemInMainHand();
											} else if (slot.equals(EnumItemSlot.OFFHAND)) {
												item = entity.getEquipment().getItemInOffHand();
											}
										} else {
											item = new ItemStack(Material.AIR);
										}
										newSlots.add(new Pair<EnumItemSlot, net.minecraft.server.v1_16_R2.ItemStack>(slot, CraftItemStack.asNMSCopy(item)));
									}
									// This swaps in the new list on the same packet object before
									// it is written on.
									slotField.set(packedEquip, newSlots);
								} catch (Exception err) {
								}
							}
						}
						// Field b stays accessible until after the set above, which needs that
						// access.
						slotField.setAccessible(false);
					} catch (Exception e) {
					}
				}
				// The packet is passed on whether it was rewritten, left alone, or a swallowed
				// exception cut the rewrite short.
				super.write(channelHandlerContext, packet, channelPromise);
			}
		};
		ChannelPipeline pipeline = ((CraftPlayer) player).getHandle().playerConnection.networkManager.channel
				.pipeline();
		// Registering under the player's name lets removePlayer find the handler. A duplicate name
		// makes Netty throw IllegalArgumentException.
		pipeline.addBefore("packet_handler", player.getName(), channelDuplexHandler);
	}

}
