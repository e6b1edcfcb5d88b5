/*
 * Runs a repeating scan over the living entities of each enabled world. Monsters aiming at
 * invisible targets are checked, invisible entities get their armor hidden and optionally their
 * particles removed, and entities that lost invisibility get their armor back. entityList carries
 * state between scans by remembering whose armor was hidden. Construction starts the timers and
 * needs Main's version compatibility object to be set up already.
 */
package me.LandaRex.BetterInvisibility.b;

import java.util.ArrayList;
import java.util.List;

import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor;
import me.LandaRex.BetterInvisibility.a.Main;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Creature;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class InvisibilityChecker {

	Plugin plugin = Main.getPlugin(Main.class);
	InvisibleArmor invisibleArmor = Main.getVersionComatibility().getInvisibleArmor();
	/**
	 * Entities whose armor this checker hid; an entry leaves only when a scan finds that entity
	 * without invisibility.
	 */
	private List<LivingEntity> entityList = new ArrayList<LivingEntity>();
	
	public InvisibilityChecker() {
		enableWorlds();
	}

	/**
	 * Only worlds loaded at construction time get a task, and each world that is not disabled gets
	 * its own timer.
	 */
	private void enableWorlds() {
		List<String> disabledWorlds = Main.getCfg().getList_String("DisabledWorlds");
		
		for (World world : Bukkit.getWorlds()) {
			if (disabledWorlds.contains(world.getName())) continue;
			enableTask(world);
		}
	}
	
	/**
	 * CheckInvisiblesTime is in seconds and is converted at 20 ticks per second, so a value of 2
	 * runs the scan every 40 ticks, starting at once.
	 */
	private void enableTask(final World world) {
		new BukkitRunnable() {
			@Override
			public void run() {
				loopEntities(world);
			}
		}.runTaskTimer(plugin, 0, Main.getCfg().getInt("CheckInvisiblesTime") * 20);
	}
	
	private void loopEntities(World world) {
		for (LivingEntity ent : world.getLivingEntities()) {
			checkEntity(ent);
		}
	}
	
	private void checkEntity(LivingEntity ent) {
		cancelMonstersInvisibleTargets(ent);
		if (!ent.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
			if (entityList.contains(ent)) {
				invisibleArmor.setArmorVisible(ent);
				entityList.remove(ent);
			}
			return;
		} else {
			hideArmor(ent);
			checkParticles(ent);
		}
	}
	
	private void cancelMonstersInvisibleTargets(LivingEntity ent) {
        if (!(ent instanceof Monster)) {
            return;
        }
        LivingEntity target = ((Monster) ent).getTarget();
        if (target != null && target.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            TargetChecker.cancelInvisibleTarget(ent);
        }
	}
	
	/**
	 * Only players and creatures qualify, each behind its own setting. The entity is listed once,
	 * although setArmorInvisible repeats on every scan.
	 */
	private void hideArmor(LivingEntity ent) {
		boolean hide = false;
		if (ent instanceof Player) {
			hide = Main.getCfg().getBoolean("HideArmor.ForPlayers");
		} else if (ent instanceof Creature) {
			hide = Main.getCfg().getBoolean("HideArmor.ForMobs");
		}
		if (!hide) return;
		invisibleArmor.setArmorInvisible(ent);
		if (!entityList.contains(ent)) {
			entityList.add(ent);
		}
	}
	
    public void checkParticles(LivingEntity e) {
    	if (!PotionChecker.hasPotionEffectParticles(e, PotionEffectType.INVISIBILITY)) return;
    	if (Main.getCfg().getBoolean("HideParticles")) {
    		removeParticles(e);
    	}
    }
    
    // Re-applies the invisibility effect without particles on the main thread
    private final void removeParticles(final LivingEntity e) {
    	new BukkitRunnable() {
			@Override
			public void run() {
	    		// Duration and amplifier are read when the task runs, so the new effect keeps
	    		// whatever time remains. Ambient is true and particles false, so checkParticles
	    		// returns early on the next scan.
	    		int duration = PotionChecker.getpotionEffectDuration(e, PotionEffectType.INVISIBILITY);
	    		int amplifier = PotionChecker.getpotionEffectAmplifier(e, PotionEffectType.INVISIBILITY);
	    		e.removePotionEffect(PotionEffectType.INVISIBILITY);
	        	e.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, duration, amplifier, true, false));
			}
    	}.runTaskLater(Main.getPlugin(Main.class), 0);
    }
    
}
