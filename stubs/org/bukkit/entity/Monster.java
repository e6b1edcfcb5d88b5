// Stand-in for a hostile mob of the Minecraft server (Bukkit API).
package org.bukkit.entity;

import org.bukkit.World;

public class Monster extends Creature {

	public Monster(World world, EntityType type, String name) {
		super(world, type, name);
	}

}
