/*
 * Fires EntityTargetEvent through the plug-in manager and checks whether the plug-in cancelled it:
 * targeting an invisible player is cancelled unless a MobsThatSeeInvisible entry lets the mob see,
 * nothing is cancelled in a disabled world, and a missing DefaultBlindTier counts as 1.
 */
package me.LandaRex.BetterInvisibility.e;

import static me.LandaRex.BetterInvisibility.PluginHost.drink;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import me.LandaRex.BetterInvibility.general.TargetEvent;
import me.LandaRex.BetterInvisibility.PluginHost;
import me.LandaRex.BetterInvisibility.a.Main;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.event.entity.EntityTargetEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerEventsTest {

	@TempDir
	Path plugins;

	/**
	 * Runs every registered listener on a new event; true when one of them cancelled it.
	 */
	private static boolean cancelled(PluginHost host, Entity mob, Entity target) {
		EntityTargetEvent event = new EntityTargetEvent(mob, target);
		host.server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	@Test
	void aMobsTargetingOfAnInvisiblePlayerIsCancelled() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_16_R2");
		Monster zombie = new Monster(host.world, EntityType.ZOMBIE, "Zombie");

		assertFalse(cancelled(host, zombie, host.join("Steve")));
		assertTrue(cancelled(host, zombie, drink(host.join("Alex"), 1)));
	}

	@Test
	void mobEntriesSetTheTierByTypeOrByName() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_16_R2",
				"MobsThatSeeInvisible: {}", "MobsThatSeeInvisible: {zombie: 2, '(Name) &cGuard': 0}");
		Monster zombie = new Monster(host.world, EntityType.ZOMBIE, "Zombie");
		Monster guard = new Monster(host.world, EntityType.ZOMBIE, "§cGuard");

		// Tier 2 lets the zombie see level 1 but not level 2; the guard's tier 0 sees even level
		// 9.
		assertFalse(cancelled(host, zombie, drink(host.join("Alex"), 1)));
		assertTrue(cancelled(host, zombie, drink(host.join("Steve"), 2)));
		assertFalse(cancelled(host, guard, drink(host.join("Herobrine"), 9)));

		// The other version's handler of the same event reads the name entries alike
		EntityTargetEvent event = new EntityTargetEvent(guard, drink(host.join("Notch"), 9));
		new TargetEvent().entityTarget(event);
		assertFalse(event.isCancelled());
	}

	@Test
	void aDisabledWorldIsLeftAlone() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_16_R2", "DisabledWorlds: []", "DisabledWorlds: [world]");
		Monster zombie = new Monster(host.world, EntityType.ZOMBIE, "Zombie");

		assertFalse(cancelled(host, zombie, drink(host.join("Alex"), 1)));
	}

	@Test
	void aMissingDefaultTierFallsBackToOneAndIsWrittenBack() throws Exception {
		// Both lines are removed, so the config has neither the default tier nor the mob map.
		PluginHost host = PluginHost.started(plugins, "v1_16_R2",
				"DefaultBlindTier: 1", "", "MobsThatSeeInvisible: {}", "");
		Monster zombie = new Monster(host.world, EntityType.ZOMBIE, "Zombie");

		assertTrue(cancelled(host, zombie, drink(host.join("Alex"), 1)));
		// After the event, the loaded config holds 1 at MobTarget.DefaultBlindTier.
		assertEquals(1, Main.getCfg().get("MobTarget.DefaultBlindTier"));
	}

}
