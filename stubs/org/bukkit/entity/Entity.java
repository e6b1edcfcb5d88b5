// Stand-in for an entity of the Minecraft server (Bukkit API): its id, world, name and type.
package org.bukkit.entity;

import org.bukkit.World;

public class Entity {

	private static int lastId;
	private final int id = ++lastId;
	private final World world;
	private final EntityType type;
	private final String name;

	/**
	 * Host side: the entity spawns in the world. The name is its custom name, or its kind's.
	 */
	public Entity(World world, EntityType type, String name) {
		this.world = world;
		this.type = type;
		this.name = name;
		world.add(this);
	}

	public int getEntityId() {
		return id;
	}

	public World getWorld() {
		return world;
	}

	public String getName() {
		return name;
	}

	public EntityType getType() {
		return type;
	}

}
