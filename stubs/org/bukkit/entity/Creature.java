// Stand-in for a creature of the Minecraft server (Bukkit API): a mob with a target.
package org.bukkit.entity;

import org.bukkit.World;

public class Creature extends LivingEntity {

	private LivingEntity target;

	public Creature(World world, EntityType type, String name) {
		super(world, type, name);
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}

}
