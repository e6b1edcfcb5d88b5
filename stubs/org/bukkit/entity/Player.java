// Stand-in for a player of the Minecraft server (Bukkit API). Each version's CraftPlayer extends it;
// its connection is the player's network channel, shared by every version.
package org.bukkit.entity;

import net.minecraft.server.PlayerConnection;

import org.bukkit.World;

public abstract class Player extends LivingEntity {

	/**
	 * Host side: what the server writes to this player's client.
	 */
	public final PlayerConnection connection = new PlayerConnection();

	public Player(World world, String name) {
		super(world, EntityType.PLAYER, name);
	}

	/**
	 * Host side: sends this player the real equipment of an entity, in this version's packets, as
	 * the server does when that equipment changes.
	 */
	public abstract void sendEquipment(LivingEntity entity);

}
