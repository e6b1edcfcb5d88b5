/*
 * Decides whether a creature may target an invisible entity by comparing the target's invisibility
 * level with a per-mob tier taken from config. entityTarget applies this rule to Bukkit target
 * events at the highest priority and cancels them. cancelInvisibleTarget applies the same rule to
 * a creature's current target and clears it, for callers that poll. The disabled-world and mob
 * lists are re-read from config on every call.
 */
package me.LandaRex.BetterInvibility.general;

import java.util.List;

import me.LandaRex.BetterInvibility.ConfigFile;
import me.LandaRex.BetterInvisibility.a.Main;

import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.potion.PotionEffectType;

public final class TargetEvent implements Listener {

    private Main pl = Main.getPlugin(Main.class);
    private ConfigFile config = Main.getCfg();

    private List<String> disabledWorlds;

    /**
     * Static, so each construction replaces the instance that every other TargetEvent sees.
     */
    public static InvisiblePotion potionEffect;

    public TargetEvent() {
        potionEffect = new InvisiblePotion();
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void entityTarget(EntityTargetEvent event) {
        Entity entity = event.getEntity();

        if (!(entity instanceof Creature))
            return;

        disabledWorlds = config.getList_String("DisabledWorlds");

        if (disabledWorlds.contains(entity.getWorld().getName())) {
            return;
        }

        int seeTier = config.getInt("MobTarget.DefaultBlindTier");
        List<String> mobs = config.getList_Node("MobTarget.MobsThatSeeInvisible");
        // Type entries are matched case-insensitively on the entity type and the scan keeps going,
        // so the last matching type entry wins. A name entry ends the loop once it matches. For
        // example, "(Name) &cBoss" becomes "§cBoss" and is compared with the entity's name.
        for (String mob : mobs) {
            if (!mob.contains("(Name)")) {
                String entityType = entity.getType().toString();
                if (entityType.equalsIgnoreCase(mob)) {
                    seeTier = config.getInt("MobTarget.MobsThatSeeInvisible." + mob);
                }
            } else {
                String entityName = entity.getName();
                String mobName = mob.replace("(Name) ", "").replace("&", "§").replace("(Name)", "");
                if (entityName.equalsIgnoreCase(mobName)) {
                    seeTier = config.getInt("MobTarget.MobsThatSeeInvisible." + mob);
                    break;
                }
            }
        }
        // A tier of 0 or below is raised to MAX_VALUE, which puts it above any ordinary amplifier,
        // so for such mobs targeting is in effect never cancelled.
        if(seeTier <= 0){
            seeTier = Integer.MAX_VALUE;
        }

        LivingEntity target = (LivingEntity) event.getTarget();
        if (target == null){
            return;
        }

        int effect = 0;
        if (target.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            effect = target.getPotionEffect(PotionEffectType.INVISIBILITY).getAmplifier()+1;
        }

        if (effect >= seeTier) {
            event.setCancelled(true);
        }

    }

    /**
     * Returns true only when it cleared the target. It returns false for non-creatures, disabled
     * worlds, a missing target, or a target whose level is below the tier.
     */
    public boolean cancelInvisibleTarget(LivingEntity pEntity){
        if (!(pEntity instanceof Creature))
            return false;
        
        Creature entity = (Creature) pEntity;

        disabledWorlds = config.getList_String("DisabledWorlds");

        if (disabledWorlds.contains(entity.getWorld().getName())) {
            return false;
        }

        int seeTier = config.getInt("MobTarget.DefaultBlindTier");
        List<String> mobs = config.getList_Node("MobTarget.MobsThatSeeInvisible");
        for (String mob : mobs) {
            if (!mob.contains("(Name)")) {
                String entityType = entity.getType().toString();
                if (entityType.equalsIgnoreCase(mob)) {
                    seeTier = config.getInt("MobTarget.MobsThatSeeInvisible." + mob);
                }
            } else {
                String entityName = entity.getName();
                String mobName = mob.replace("(Name) ", "").replace("&", "§").replace("(Name)", "");
                if (entityName.equalsIgnoreCase(mobName)) {
                    seeTier = config.getInt("MobTarget.MobsThatSeeInvisible." + mob);
                    break;
                }
            }
        }
        if(seeTier <= 0){
            seeTier = Integer.MAX_VALUE;
        }

        LivingEntity target = entity.getTarget();
        if (target == null){
            return false;
        }

        int effect = 0;
        if (target.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            effect = target.getPotionEffect(PotionEffectType.INVISIBILITY).getAmplifier()+1;
        }

        if (target.hasPotionEffect(PotionEffectType.INVISIBILITY) && effect >= seeTier) {
            entity.setTarget(null);
            return true;
        }
        return false;
    }
}
