/*
 * The scan that runs every PluginHost.SCAN ticks clears a monster's target once that target is
 * invisible, unless the mob's blind tier lets it see; it sends other players air for an invisible
 * player's gear and the real gear once the effect ends, takes the particles off the potion, and
 * does nothing in a disabled world. Edits of config.yml switch single behaviours off.
 */
package me.LandaRex.BetterInvisibility.b;

import static me.LandaRex.BetterInvisibility.PluginHost.drink;
import static me.LandaRex.BetterInvisibility.PluginHost.received;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.LandaRex.BetterInvibility.general.InvisiblePotion;
import me.LandaRex.BetterInvisibility.PluginHost;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InvisibilityCheckerTest {

	@TempDir
	Path plugins;

	@Test
	void theScanClearsAMonstersInvisibleTarget() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_16_R2");
		Monster zombie = new Monster(host.world, EntityType.ZOMBIE, "Zombie");
		Player alex = host.join("Alex");
		zombie.setTarget(alex);
		host.scan();
		assertEquals(alex, zombie.getTarget());

		drink(alex, 1);
		host.scan();
		assertNull(zombie.getTarget());
	}

	@Test
	void mobEntriesSetTheTierOfTheScanByTypeOrByName() throws Exception {
		// Keys name an entity type or, after "(Name) ", a custom name written with & colour codes,
		// which matches the mob named "§cGuard". Tier 2 lets the zombie keep Alex (level 1) but
		// not Steve (level 2); tier 0 lets the guard keep Steve.
		PluginHost host = PluginHost.started(plugins, "v1_16_R2",
				"MobsThatSeeInvisible: {}", "MobsThatSeeInvisible: {ZOMBIE: 2, '(Name) &cGuard': 0}");
		Monster zombie = new Monster(host.world, EntityType.ZOMBIE, "Zombie");
		Monster guard = new Monster(host.world, EntityType.ZOMBIE, "§cGuard");
		Player alex = drink(host.join("Alex"), 1);
		Player steve = drink(host.join("Steve"), 2);
		zombie.setTarget(alex);
		guard.setTarget(steve);
		host.scan();
		assertEquals(alex, zombie.getTarget());
		assertEquals(steve, guard.getTarget());

		zombie.setTarget(steve);
		host.scan();
		assertNull(zombie.getTarget());
	}

	@Test
	void theScanHidesTheArmourOfAnInvisiblePlayerFromOthersAndRestoresIt() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_16_R2");
		Player alex = drink(host.join("Alex"), 1);
		Player steve = host.join("Steve");
		host.scan();
		String id = "entity " + alex.getEntityId() + " ";
		// One list packet reaches Steve with all six slots as AIR, and none reaches Alex; the slot
		// order differs from the one sendEquipment gives.
		assertEquals(Collections.singletonList(id + "[MAINHAND=AIR, OFFHAND=AIR, HEAD=AIR, CHEST=AIR, LEGS=AIR, FEET=AIR]"), received(steve));
		assertTrue(received(alex).isEmpty());

		alex.removePotionEffect(PotionEffectType.INVISIBILITY);
		// The scan after the effect ends sends the real gear once; the next scan sends nothing.
		host.scan();
		assertEquals(Collections.singletonList(id + "[MAINHAND=DIAMOND_SWORD, OFFHAND=SHIELD, HEAD=DIAMOND_HELMET, CHEST=DIAMOND_CHESTPLATE, LEGS=DIAMOND_LEGGINGS, FEET=DIAMOND_BOOTS]"), received(steve));
		host.scan();
		assertTrue(received(steve).isEmpty());
	}

	@Test
	void noHiddenPartSendsNoPacketOf1_16() throws Exception {
		// With every hidden part switched off, v1_16_R2 gets no packet at all, not even an empty
		// list.
		PluginHost host = PluginHost.started(plugins, "v1_16_R2", "helmet: true", "helmet: false", "chestplate: true", "chestplate: false",
				"leggings: true", "leggings: false", "boots: true", "boots: false", "mainhand: true", "mainhand: false", "offhand: true", "offhand: false");
		drink(host.join("Alex"), 1);
		Player steve = host.join("Steve");
		host.scan();

		assertTrue(received(steve).isEmpty());
	}

	@Test
	void forPlayersOffHidesOnlyTheArmourOfMobs() throws Exception {
		// With ForPlayers off, all six per-slot packets of v1_10_R1 are for the invisible zombie,
		// and invisible Alex keeps his gear.
		PluginHost host = PluginHost.started(plugins, "v1_10_R1", "ForPlayers: true", "ForPlayers: false");
		Monster zombie = drink(new Monster(host.world, EntityType.ZOMBIE, "Zombie"), 1);
		drink(host.join("Alex"), 1);
		Player steve = host.join("Steve");
		host.scan();

		List<String> packets = received(steve);
		assertEquals(6, packets.size());
		for (String packet : packets) {
			assertTrue(packet.startsWith("entity " + zombie.getEntityId() + " "), packet);
		}
	}

	@Test
	void aDisabledWorldIsNotScanned() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_16_R2", "DisabledWorlds: []", "DisabledWorlds: [world]");
		Monster zombie = new Monster(host.world, EntityType.ZOMBIE, "Zombie");
		Player alex = drink(host.join("Alex"), 1);
		Player steve = host.join("Steve");
		zombie.setTarget(alex);
		host.scan();

		assertEquals(alex, zombie.getTarget());
		assertTrue(received(steve).isEmpty());
		// The world is skipped entirely: the target is kept, no packets go out and the particles
		// stay.
		assertTrue(alex.getPotionEffect(PotionEffectType.INVISIBILITY).hasParticles());
	}

	@Test
	void particlesAreRemovedKeepingDurationAndLevel() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_16_R2");
		Player alex = drink(host.join("Alex"), 2);
		host.scan();

		PotionEffect effect = alex.getPotionEffect(PotionEffectType.INVISIBILITY);
		// Level 2 is amplifier 1; the scan swaps in an effect with the same duration and amplifier
		// that is ambient and has no particles.
		assertEquals(Arrays.asList(3600, 1, true, false), Arrays.asList(effect.getDuration(), effect.getAmplifier(), effect.isAmbient(), effect.hasParticles()));
		// getpotionEffectAmplifier gives the amplifier, 1, not the level, 2.
		assertEquals(1, new InvisiblePotion().getpotionEffectAmplifier(alex, PotionEffectType.INVISIBILITY));

		// A second server in its own plugins folder, with HideParticles off, leaves the particles
		// on.
		PluginHost kept = PluginHost.started(plugins.resolve("kept"), "v1_16_R2", "HideParticles: true", "HideParticles: false");
		Player steve = drink(kept.join("Steve"), 1);
		kept.scan();
		assertTrue(steve.getPotionEffect(PotionEffectType.INVISIBILITY).hasParticles());
	}

}
