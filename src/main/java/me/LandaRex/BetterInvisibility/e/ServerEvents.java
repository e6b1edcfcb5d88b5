/*
 * Registers players with a version-specific packet listener and cancels creatures' targeting of
 * invisible living entities when the invisibility level reaches the mob's tier. Players online at
 * construction are added after a delay, joining players are added at once and quitting players are
 * removed. Targeting is left untouched in worlds listed under DisabledWorlds.
 */
package me.LandaRex.BetterInvisibility.e;

import me.LandaRex.BetterInvisibility.a.Main;
import me.LandaRex.BetterInvisibility.b.PotionChecker;
import me.LandaRex.BetterInvisibility.b.TargetChecker;

import org.bukkit.Bukkit;
import org.bukkit.entity.Creature;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class ServerEvents implements Listener {
 
	public ServerEvents() {
		addAllPlayers();
	}
	/**
	 * Runs once, 10 server ticks after the listener is constructed, so players already online are
	 * registered in the same way as joining players.
	 */
	private void addAllPlayers() {
		new BukkitRunnable() {
			@Override
			public void run() {
				for (Player p : Bukkit.getOnlinePlayers()) {
					Main.getVersionComatibility().getPacketListener().addPlayer(p);
				}
			}
		}.runTaskLater(Main.getPlugin(Main.class), 10);
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent ev) {
		Main.getVersionComatibility().getPacketListener().addPlayer(ev.getPlayer());
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent ev) {
		Main.getVersionComatibility().getPacketListener().removePlayer(ev.getPlayer());
	}
	
	/**
	 * HIGHEST priority runs this handler after the lower-priority listeners for the same event.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
    public void entityTarget(EntityTargetEvent ev) {
        if (!(ev.getEntity() instanceof Creature)) return;
        if (!(ev.getTarget() instanceof LivingEntity)) return;
        
        LivingEntity target = (LivingEntity) ev.getTarget();
        if (target == null) return;

        if (Main.getCfg().getList_String("DisabledWorlds").contains(ev.getEntity().getWorld().getName())) return;
         
        if (!target.hasPotionEffect(PotionEffectType.INVISIBILITY)) return;
        
        int effect = PotionChecker.getpotionEffectAmplifier(target, PotionEffectType.INVISIBILITY) +1;
        
        int potionTier = TargetChecker.getMobTier(ev.getEntity());
        	// Mobs without a tier are never fooled by invisibility
        	if (potionTier <= 0)
        		potionTier = 99999999;
        
        if (effect >= potionTier) {
        	 ev.setCancelled(true);
        }
	}
}
