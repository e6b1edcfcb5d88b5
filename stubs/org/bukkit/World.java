// Stand-in for a world of the Minecraft server (Bukkit API): the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class World {

	private final String name;
	private final List<Entity> entities = new ArrayList<Entity>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public List<LivingEntity> getLivingEntities() {
		List<LivingEntity> living = new ArrayList<LivingEntity>();
		for (Entity entity : entities) {
			if (entity instanceof LivingEntity) living.add((LivingEntity) entity);
		}
		return living;
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<Player>();
		for (Entity entity : entities) {
			if (entity instanceof Player) players.add((Player) entity);
		}
		return players;
	}

	/**
	 * Host side: an entity enters this world.
	 */
	public void add(Entity entity) {
		entities.add(entity);
	}

	/**
	 * Host side: an entity leaves this world.
	 */
	public void remove(Entity entity) {
		entities.remove(entity);
	}

}
