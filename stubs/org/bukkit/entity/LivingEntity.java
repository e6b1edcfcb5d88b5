// Stand-in for a living entity of the Minecraft server (Bukkit API): its potion effects and equipment.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {

	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private final EntityEquipment equipment = new EntityEquipment();

	public LivingEntity(World world, EntityType type, String name) {
		super(world, type, name);
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		Collection<PotionEffect> active = new ArrayList<PotionEffect>();
		for (PotionEffect effect : effects.values()) {
			active.add(reported(effect));
		}
		return active;
	}

	public PotionEffect getPotionEffect(PotionEffectType type) {
		return effects.containsKey(type) ? reported(effects.get(type)) : null;
	}

	/**
	 * An effect as the server reports it: a copy whose type is the server's own instance.
	 */
	private static PotionEffect reported(PotionEffect effect) {
		return new PotionEffect(effect.getType().registered(), effect.getDuration(), effect.getAmplifier(), effect.isAmbient(), effect.hasParticles());
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}

}
