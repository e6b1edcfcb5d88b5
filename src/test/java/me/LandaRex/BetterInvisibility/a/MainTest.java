/*
 * The plug-in's start and stop: on v1_12_R1 it picks that version's packet listener and armour
 * handler and puts a handler named after each player first in the player's pipeline, on v1_17_R1
 * it ends up disabled with no listener, and disabling it on v1_15_R1 takes every player's handler
 * away.
 */
package me.LandaRex.BetterInvisibility.a;

import static me.LandaRex.BetterInvisibility.PluginHost.drink;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import me.LandaRex.BetterInvisibility.PluginHost;
import me.LandaRex.BetterInvisibility.Versions.PacketListeners.PacketListeners_1_12_R1;
import me.LandaRex.BetterInvisibility.Versions.invisibleArmor.InvisibleArmor_1_12_R1;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityTargetEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	@TempDir
	Path plugins;

	@Test
	void startPicksTheVersionsHandlersAndHooksPlayers() throws Exception {
		// Built without enabling, so Alex is already online when the plug-in starts.
		PluginHost host = new PluginHost(plugins, "v1_12_R1");
		Player online = host.join("Alex");
		host.server.getPluginManager().enablePlugin(host.plugin);

		assertTrue(host.plugin.isEnabled());
		assertTrue(Main.getVersionComatibility().getPacketListener() instanceof PacketListeners_1_12_R1);
		assertTrue(Main.getVersionComatibility().getInvisibleArmor() instanceof InvisibleArmor_1_12_R1);
		// An online player gets the handler only on the tenth tick after enabling; a player who
		// joins later has it at once.
		host.server.tick(9);
		assertFalse(PluginHost.handlers(online).contains("Alex"));
		host.server.tick(1);
		assertEquals("Alex", PluginHost.handlers(online).get(0));
		assertEquals("Steve", PluginHost.handlers(host.join("Steve")).get(0));
	}

	@Test
	void anUnsupportedVersionDisablesThePlugin() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_17_R1");
		// With the plug-in off, neither the target event nor the scan touches the invisible
		// target.
		Monster zombie = new Monster(host.world, EntityType.ZOMBIE, "Zombie");
		Monster target = drink(new Monster(host.world, EntityType.ZOMBIE, "Zombie"), 1);
		EntityTargetEvent event = new EntityTargetEvent(zombie, target);
		host.server.getPluginManager().callEvent(event);
		zombie.setTarget(target);
		host.scan();

		assertFalse(host.plugin.isEnabled());
		// The static getter still answers, since the plug-in instance exists; only its listener is
		// null.
		assertNull(Main.getVersionComatibility().getPacketListener());
		assertFalse(event.isCancelled());
		assertEquals(target, zombie.getTarget());
	}

	@Test
	void disableRemovesEveryPlayersHandler() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_15_R1");
		Player alex = host.join("Alex");
		Player steve = host.join("Steve");
		host.server.getPluginManager().disablePlugin(host.plugin);
		// One tick after disabling, both players' handlers are gone.
		host.server.tick(1);

		assertFalse(PluginHost.handlers(alex).contains("Alex"));
		assertFalse(PluginHost.handlers(steve).contains("Steve"));
	}

}
