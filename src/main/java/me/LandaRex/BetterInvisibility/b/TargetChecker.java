/*
 * Decides whether a mob may keep targeting an invisible entity by comparing the target's
 * invisibility level with a blind tier. The tier starts from MobTarget.DefaultBlindTier and can be
 * overridden per mob in MobTarget.MobsThatSeeInvisible, either by entity type or by a custom name
 * tagged with (Name).
 */
package me.LandaRex.BetterInvisibility.b;

import java.util.List;

import me.LandaRex.BetterInvisibility.a.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class TargetChecker {

	public static boolean cancelInvisibleTarget(LivingEntity entity) {
		if (entity instanceof Player) return false;
		LivingEntity target = ((Creature) entity).getTarget();
		
		int potionTier = getDefaultTier();
		// Each list entry is also the key under which its tier is read. A name entry such as
		// (Name) &cBob becomes §cBob and stops the search at its first match. Type entries do not
		// break, so a later matching type entry overrides an earlier one.
		List<String> mobs = Main.getCfg().getList_Node("MobTarget.MobsThatSeeInvisible");
		if (mobs != null) {
			for (String mob : mobs) {
				if (mob.contains("(Name)")) {
					String entityName = entity.getName();
					String mobName = mob.replace("(Name) ", "").replace("&", "§").replace("(Name)", "");
					
					if (entityName.equalsIgnoreCase(mobName)) {
						potionTier = Main.getCfg().getInt("MobTarget.MobsThatSeeInvisible." + mob);
						break;
					}
				} else {
					String entityType = entity.getType().toString();
					if (entityType.equalsIgnoreCase(mob)) {
						potionTier = Main.getCfg().getInt("MobTarget.MobsThatSeeInvisible." + mob);
					}
				}
			}
		}
		
		// A tier that can never be reached: this mob is never blinded
		if (potionTier <= 0) potionTier = 99999999;
		boolean hasPotion = PotionChecker.hasPotionEffect(target, PotionEffectType.INVISIBILITY);
		// Amplifier 0 is Invisibility I, so effect is 1. With the default tier of 1, any
		// invisibility blinds the mob, while a tier of 2 needs Invisibility II or higher.
		int effect = PotionChecker.getpotionEffectAmplifier(target, PotionEffectType.INVISIBILITY) + 1;
		
        if (hasPotion && effect >= potionTier) {
			((Creature) entity).setTarget(null);
			return true;
		}
		return false;
	}
	
	/**
	 * A missing or non-integer value is logged, replaced with 1 in the loaded config and treated
	 * as 1.
	 */
	public static int getDefaultTier() {
		int potionTier = 1;
		Object defaultTier = Main.getCfg().get("MobTarget.DefaultBlindTier");
		if (defaultTier != null && defaultTier instanceof Integer) potionTier = (int) defaultTier;
		else {
			Bukkit.getConsoleSender().sendMessage(Main.prefix + "§cError trying to get §eDefaultBlindTier§c in a config file!!!");
			Main.getCfg().set("MobTarget.DefaultBlindTier", 1);
			Bukkit.getConsoleSender().sendMessage(Main.prefix + "§eDefaultBlindTier§c seted to 1!!!");
			potionTier = 1;
		}
		return potionTier;
	}
	
	/**
	 * Same lookup as cancelInvisibleTarget, but it also accepts a lowercase (name) tag. Here only
	 * negative tiers become unreachable, so 0 is returned as is.
	 */
	public static int getMobTier(Entity ent) {
		List<String> mobs = Main.getCfg().getList_Node("MobTarget.MobsThatSeeInvisible");
		if (mobs == null) return getDefaultTier();
		
		int potionTier = getDefaultTier();
		for (String mob : mobs) {
			if (mob.contains("(Name)") || mob.contains("(name)")) {
				String entityName = ent.getName();
				String mobName = mob.replace("&", "§").replace("(Name) ", "").replace("(name) ", "").replace("(Name)", "").replace("(name)", "");
				
				if (entityName.equalsIgnoreCase(mobName)) {
					potionTier = Main.getCfg().getInt("MobTarget.MobsThatSeeInvisible." + mob);
					break;
				}
			} else {
				String entityType = ent.getType().toString();
				if (entityType.equalsIgnoreCase(mob)) {
					potionTier = Main.getCfg().getInt("MobTarget.MobsThatSeeInvisible." + mob);
				}
			}
		}
		
		// A tier that can never be reached: this mob is never blinded
		if (potionTier < 0) potionTier = 99999999;
		return potionTier;
	}
	
}
