package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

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
}
