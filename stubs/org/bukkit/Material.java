// Stand-in for the Minecraft server's item kinds (Bukkit API): air and the gear the example wears.
package org.bukkit;

public enum Material {
	AIR, DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS, DIAMOND_SWORD, SHIELD
}
