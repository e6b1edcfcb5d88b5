/*
 * Detects the running server's CraftBukkit version and picks the matching pair of version-specific
 * implementations, one PacketListener and one InvisibleArmor, which other code fetches through the
 * getters. The constructor first reads the version string and then branches on it, so both fields
 * are fixed once construction ends. A version not in the list leaves both fields null, logs the
 * supported versions to the console and disables the plugin.
 */
package me.LandaRex.BetterInvisibility.a;

import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListener;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_10_R1;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_11_R1;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_12_R1;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_13_R2;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_14_R1;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_15_R1;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_16_R2;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_8_R3;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_9_R2;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_10_R1;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_11_R1;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_12_R1;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_13_R2;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_14_R1;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_15_R1;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_16_R2;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_8_R3;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_9_R2;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class VersionCompatibility {

	/**
	 * Resolved when the object is created; used only to disable the plugin when the version is
	 * unsupported.
	 */
	private Plugin plugin = Main.getPlugin(Main.class);
	/**
	 * Holds the last segment of the CraftBukkit package name, such as v1_16_R2, and is the key
	 * that setInterface matches on.
	 */
	private String serverVersion;
	private PacketListener packetListener;
	private InvisibleArmor invisibleArmor;
	
	/**
	 * setVersion must run before setInterface, since setInterface calls equals on serverVersion
	 * and would throw on a null string.
	 */
	VersionCompatibility() {
		setVersion();
		setInterface();
	}
	
	/**
	 * Splitting on a literal dot gives org, bukkit, craftbukkit, v1_16_R2, so index 3 is the
	 * version segment.
	 */
	private void setVersion() {
		// The CraftBukkit package is named like org.bukkit.craftbukkit.v1_16_R2
		serverVersion = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
	}
	
	private void setInterface() {
		Bukkit.getConsoleSender().sendMessage(Main.prefix + "Getting server version: " + serverVersion);
		// Each listed version gets both implementations built for it. The strings must match the
		// package segment exactly, including the R revision, so v1_16_R1 falls through to the
		// unsupported branch.
		if (serverVersion.equals("v1_16_R2")) {
			packetListener = new PacketListeners_1_16_R2();
			invisibleArmor = new InvisibleArmor_1_16_R2();
		} else if (serverVersion.equals("v1_15_R1")) {
			packetListener = new PacketListeners_1_15_R1();
			invisibleArmor = new InvisibleArmor_1_15_R1();
		} else if (serverVersion.equals("v1_14_R1")) {
			packetListener = new PacketListeners_1_14_R1();
			invisibleArmor = new InvisibleArmor_1_14_R1();
		} else if (serverVersion.equals("v1_13_R2")) {
			packetListener = new PacketListeners_1_13_R2();
			invisibleArmor = new InvisibleArmor_1_13_R2();
		} else if (serverVersion.equals("v1_12_R1")) {
			packetListener = new PacketListeners_1_12_R1();
			invisibleArmor = new InvisibleArmor_1_12_R1();
		} else if (serverVersion.equals("v1_11_R1")) {
			packetListener = new PacketListeners_1_11_R1();
			invisibleArmor = new InvisibleArmor_1_11_R1();
		} else if (serverVersion.equals("v1_10_R1")) {
			packetListener = new PacketListeners_1_10_R1();
			invisibleArmor = new InvisibleArmor_1_10_R1();
		} else if (serverVersion.equals("v1_9_R2")) {
			packetListener = new PacketListeners_1_9_R2();
			invisibleArmor = new InvisibleArmor_1_9_R2();
		} else if (serverVersion.equals("v1_8_R3")) {
			packetListener = new PacketListeners_1_8_R3();
			invisibleArmor = new InvisibleArmor_1_8_R3();
		} else {
			notCompatibleVersion();
		}
	}
	
	/**
	 * Logs the detected and the supported versions, then disables the plugin; packetListener and
	 * invisibleArmor stay null, so their getters return null after this path.
	 */
	private void notCompatibleVersion() {
		Bukkit.getConsoleSender().sendMessage(Main.prefix + "§4Better Invisibility haven't support for your version (" + serverVersion + ")!!! Compatible versions: ");
		Bukkit.getConsoleSender().sendMessage(Main.prefix + "§4    v1_8_R3, v1_9_R2, v1_10_R1, v1_11_R1 v1_12_R1, v1_13_R2, v1_14_R1, v1_15_R1, v1_16_R2");
		Bukkit.getConsoleSender().sendMessage(Main.prefix + "§4 Disabling the plugin...");
		Bukkit.getPluginManager().disablePlugin(plugin);
	}
	
	/**
	 * Returns the segment parsed at construction, even when the version is unsupported.
	 */
	public String getVersion() {
		return serverVersion;
	}
	
	/**
	 * Null when the server version is not one of the listed ones.
	 */
	public PacketListener getPacketListener() {
		return packetListener;
	}
	
	public InvisibleArmor getInvisibleArmor() {
		return invisibleArmor;
	}
	
}
