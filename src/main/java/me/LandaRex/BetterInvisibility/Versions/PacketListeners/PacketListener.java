package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

import me.LandaRex.BetterInvisibility.a.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public interface PacketListener {
	public void addPlayer(Player p);
	public void removePlayer(Player p);
	public void removeAllPlayers();
	/**
	 * The slot name is upper-cased to match a SlotConfigs constant, and unknown names throw.
	 */
	public static boolean sendNewPackage(String slot)
	{
		return (SlotConfigs.valueOf(slot.toUpperCase()).isEnabled());
	}
	/**
	 * The world's entities belong to the server's main thread: a packet written on the network
	 * thread is handed to it, and the handler checks, rewrites and writes it there on the next
	 * tick. True when the packet was handed on.
	 */
	public static boolean writeOnMainThread(ChannelDuplexHandler handler, ChannelHandlerContext context, Object packet, ChannelPromise promise)
	{
		if (Bukkit.isPrimaryThread()) return false;
		Bukkit.getScheduler().runTask(Main.getPlugin(Main.class), () -> {
			try {
				handler.write(context, packet, promise);
				context.flush();
			} catch (Exception e) {
			}
		});
		return true;
	}
}
