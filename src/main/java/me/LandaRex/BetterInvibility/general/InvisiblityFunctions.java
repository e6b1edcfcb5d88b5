/*
 * Hides armor and potion particles on invisible players and mobs, and makes monsters drop
 * invisible targets, by running one repeating scheduler task per enabled world. loadInvisible
 * reads the config and stores the version-specific armor and potion helpers in static fields
 * before starting the tasks, so it must run before checkParticles or removeParticles is used. On
 * each run a task passes monster targets to pl.targetEvent. It then restores armor on tracked
 * entities that lost invisibility, and hides armor and particles on entities that are still
 * invisible. entityList and taskEnabled are shared by every world task.
 */
package me.LandaRex.BetterInvibility.general;

import java.util.ArrayList;
import java.util.List;

import me.LandaRex.BetterInvibility.ConfigFile;
import me.LandaRex.BetterInvibility.Main;
import me.LandaRex.BetterInvibility.general.PotionEffects.PotionEffects;
import me.LandaRex.BetterInvibility.general.invisibleArmor.invisibleArmor;

import org.bukkit.World;
import org.bukkit.entity.Creature;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class InvisiblityFunctions {

    private Main pl = (Main) Main.getPlugin(Main.class);
    private ConfigFile config = pl.config;

    private static invisibleArmor invisibleArmor;

    public static PotionEffects potionEffect;

    private String particles;
    private boolean taskEnabled;
    private int taskTime;

    private boolean hideArmorForMobs;
    private boolean hideArmorForPlayers;

    private List<String> disabledWorlds;

    /**
     * Entities whose armor is currently hidden; being listed is what lets a later run restore
     * their armor once invisibility ends.
     */
    private List<LivingEntity> entityList;

    public void loadInvisible() {
        this.particles = config.getString("HideParticles");
        this.taskTime = config.getInt("CheckInvisiblesTime");

        this.hideArmorForPlayers = config.getBoolean("HideArmor.ForPlayers");
        this.hideArmorForMobs = config.getBoolean("HideArmor.ForMobs");

        this.entityList = new ArrayList<LivingEntity>();

        invisibleArmor = pl.versionComp.getArmorVersion();
        potionEffect = pl.versionComp.getPotionVersion();

        disabledWorlds = config.getListString("DisabledWorlds");
        // Worlds named in DisabledWorlds get no task, and only worlds loaded at the time of this
        // call are covered.
        pl.getServer().getWorlds().forEach(world -> {
            if (!disabledWorlds.contains(world.getName())) {
                invisibleTask(world);
            }
        });
    }

    private void invisibleTask(World world) {
        // One flag serves all worlds, so disableInvisibleTask reaches every task started here,
        // each on its next run.
        taskEnabled = true;
        // The period taskTime * 20 turns the configured seconds into ticks at 20 per second, so
        // CheckInvisiblesTime 3 gives a 60-tick period; the delay of 0 makes the first run
        // immediate.
        new BukkitRunnable() {
            public void run() {
                if (taskEnabled == false) {
                    cancel();
                }
                for(LivingEntity entity : world.getLivingEntities()){
                    if(entity instanceof Monster){
                        LivingEntity target = ((Monster) entity).getTarget();
                        if (target != null) {
                            if (target.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                                pl.targetEvent.cancelInvisibleTarget(entity);
                            }
                        }
                    }

                    // Runs before the hiding branch, so an entity whose invisibility just ended
                    // gets its armor back and leaves the list in the same pass.
                    if(entityList.contains(entity) && !entity.hasPotionEffect(PotionEffectType.INVISIBILITY)){
                        invisibleArmor.setArmorVisible(entity);
                        entityList.remove(entity);
                    }

                    if (entity.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                        if(entity instanceof Player){
                            if(hideArmorForPlayers){
                                invisibleArmor.setArmorInvisible(entity);
                                // The contains check keeps each entity in the list at most once
                                // across repeated runs.
                                if(!entityList.contains(entity)){
                                    entityList.add(entity);
                                }
                            }
                            checkParticles(entity, false);
                        }
                        if(entity instanceof Creature){
                            if(hideArmorForMobs){
                                invisibleArmor.setArmorInvisible(entity);
                                if(!entityList.contains(entity)){
                                    entityList.add(entity);
                                }
                            }
                            checkParticles(entity, false);
                        }
                    }
                }
            }
        }.runTaskTimer(pl, 0L, taskTime * 20);
    }

    public void disableInvisibleTask(){
        taskEnabled = false;
    }

    /**
     * Does nothing when the invisibility effect already shows no particles. Mode "true" always
     * strips the particles, and "vanilla" strips them only when force is set. The task here always
     * passes false, so in vanilla mode it leaves particles alone. Any other value never strips
     * them.
     */
    public void checkParticles(LivingEntity entity, boolean force){
        boolean hasP = potionEffect.hasPotionEffectParticles(entity, PotionEffectType.INVISIBILITY);
        if(hasP == false){
            return;
        }
        if(this.particles.equalsIgnoreCase("true")){
            removeParticles(entity);
        }else if(this.particles.equalsIgnoreCase("vanilla") && force){
            removeParticles(entity);
        }
    }

    /**
     * Duration and amplifier are read before the effect is removed, because afterwards both
     * lookups would return 0. The effect is then re-added with the same values but with ambient on
     * and particles off.
     */
    public void removeParticles(LivingEntity entity){
        int duration = potionEffect.getpotionEffectDuration(entity, PotionEffectType.INVISIBILITY);
        int amplifier = potionEffect.getpotionEffectAmplifier(entity, PotionEffectType.INVISIBILITY);
        entity.removePotionEffect(PotionEffectType.INVISIBILITY);
        entity.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY,duration, amplifier, true, false));
    }

}
