/*
 * Static helpers that look up one potion effect type among a living entity's active effects and
 * report its amplifier, remaining duration or particle flag.
 */
package me.LandaRex.BetterInvisibility.b;

import java.util.Collection;

import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionChecker {

    public static Collection<PotionEffect> getPotionEffect(LivingEntity entity) {
        return entity.getActivePotionEffects();
    }

    public static boolean hasPotionEffect(LivingEntity entity, PotionEffectType effectType) {
        if (entity.hasPotionEffect(effectType)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first matching effect's amplifier. It returns 0 when nothing matches or the
     * lookup throws, which callers read as the lowest tier, since TargetChecker adds 1.
     */
    public static int getpotionEffectAmplifier(LivingEntity entity, PotionEffectType effectType) {
        try {
            for (PotionEffect effect : entity.getActivePotionEffects()) {
                if (effect.getType().equals(effectType)) {
                    return effect.getAmplifier();
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }
    
    /**
     * Returns 0 when no active effect matches or the lookup throws.
     */
    public static int getpotionEffectDuration(LivingEntity entity, PotionEffectType effectType) {
        try {
            for (PotionEffect effect : entity.getActivePotionEffects()) {
                if (effect.getType().getName() == effectType.getName()) {
                    return effect.getDuration();
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }
    
    /**
     * False when nothing matches, so InvisibilityChecker skips particle removal for such entities.
     */
    public static boolean hasPotionEffectParticles(LivingEntity entity, PotionEffectType effectType) {
        try {
            for (PotionEffect effect : entity.getActivePotionEffects()) {
                if (effect.getType().getName() == effectType.getName()) {
                    return effect.hasParticles();
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
    
}
