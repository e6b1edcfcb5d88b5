// Stand-in for the Minecraft server's entity types (Bukkit API).
package org.bukkit.entity;

public enum EntityType {
	PLAYER, ZOMBIE
}
