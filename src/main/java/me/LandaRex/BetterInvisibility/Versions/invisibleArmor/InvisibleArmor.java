/*
 * Contract for hiding and restoring an entity's equipment; path is the config prefix that
 * implementations append slot keys to.
 */
package me.LandaRex.BetterInvisibility.Versions.invisibleArmor;

import org.bukkit.entity.LivingEntity;

public interface InvisibleArmor {
	
	static String path = "HideArmor.HideParts.";
	
	public abstract void setArmorInvisible(LivingEntity e);
	public abstract void setArmorVisible(LivingEntity e);

}
