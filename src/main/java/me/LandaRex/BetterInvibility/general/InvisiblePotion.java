/*
 * Wraps Bukkit potion-effect queries on a living entity: whether an effect is present, and the
 * amplifier, duration and particle flag of one effect type. The three reader methods share one
 * pattern. Each walks the entity's active effects and returns the field from the first effect that
 * passes the type check. When no effect passes or the scan throws, it falls back to 0 or false.
 */
package me.LandaRex.BetterInvibility.general;

import java.util.Collection;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class InvisiblePotion implements Listener{

    public Collection<PotionEffect> getPotionEffect(LivingEntity entity) {
        return entity.getActivePotionEffects();
    }

    public boolean hasPotionEffect(LivingEntity entity, PotionEffectType type) {
        if (entity.hasPotionEffect(type)) {
            return true;
        }
        return false;
    }

    public int getpotionEffectAmplifier(LivingEntity entity, PotionEffectType type) {
        try {
            for (final PotionEffect effect : entity.getActivePotionEffects()) {
                if (!effect.getType().equals(type)) {
                    continue;
                }
                return effect.getAmplifier();
            }
        }
        catch (Exception ex) {}
        return 0;
    }

    /**
     * Yields 0 both when no active effect passes the type check and when the scan throws, because
     * the catch block is empty.
     */
    public int getpotionEffectDuration(LivingEntity entity, PotionEffectType type) {
        try {
            for (final PotionEffect effect : entity.getActivePotionEffects()) {
                if (effect.getType().getName() != type.getName()) {
                    continue;
                }
                return effect.getDuration();
            }
        }
        catch (Exception ex) {}
        return 0;
    }

    public boolean hasPotionEffectParticles(final LivingEntity entity, final PotionEffectType type) {
        try {
            for (final PotionEffect effect : entity.getActivePotionEffects()) {
                if (effect.getType().getName() != type.getName()) {
                    continue;
                }
                return effect.hasParticles();
            }
        }
        catch (Exception ex) {}
        return false;
    }
}
