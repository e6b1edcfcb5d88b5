package me.LandaRex.BetterInvisibility.Versions.PacketListeners;

import static me.LandaRex.BetterInvisibility.PluginHost.drink;
import static me.LandaRex.BetterInvisibility.PluginHost.received;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import me.LandaRex.BetterInvisibility.PluginHost;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What reaches a player's client when the server sends it the real equipment of an invisible
 * player, with boots shown: one test a packet shape.
 */
class PacketListenersTest {

	/**
	 * An edit pair for config.yml: "boots: true" becomes "boots: false", so the assertions expect
	 * FEET (slot 1 on v1_8_R3) to keep DIAMOND_BOOTS while Alex's other slots turn to AIR.
	 */
	private static final String[] BOOTS_SHOWN = { "boots: true", "boots: false" };

	@TempDir
	Path plugins;

	@Test
	void itemSlotPacketsOfAnInvisibleEntityAreRewrittenUntilQuit() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_13_R2", BOOTS_SHOWN);
		Player alex = drink(host.join("Alex"), 1);
		Player steve = host.join("Steve");
		// The start of each packet's text, "entity <id> <slot>=<item>".
		String id = "entity " + alex.getEntityId() + " ";

		steve.sendEquipment(alex);
		assertEquals(Arrays.asList(id + "MAINHAND=AIR", id + "OFFHAND=AIR", id + "FEET=DIAMOND_BOOTS", id + "LEGS=AIR", id + "CHEST=AIR", id + "HEAD=AIR"), received(steve));
		// Alex's own client still gets his real gear; index 5 is the HEAD packet in the order
		// above.
		alex.sendEquipment(alex);
		assertEquals(id + "HEAD=DIAMOND_HELMET", received(alex).get(5));
		// Herobrine drank nothing, so his helmet passes; split(" ")[2] drops the "entity <id>"
		// part, whose id is not Alex's.
		steve.sendEquipment(host.join("Herobrine"));
		assertEquals("HEAD=DIAMOND_HELMET", received(steve).get(5).split(" ")[2]);

		// Quitting takes away the handler named after Steve, so from then on Alex's helmet reaches
		// him unchanged.
		host.server.quit(steve);
		assertFalse(PluginHost.handlers(steve).contains("Steve"));
		steve.sendEquipment(alex);
		assertEquals(id + "HEAD=DIAMOND_HELMET", received(steve).get(5));
	}

	@Test
	void aPacketWrittenOnTheNetworkThreadIsRewrittenOnTheMainThread() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_13_R2", BOOTS_SHOWN);
		Player alex = drink(host.join("Alex"), 1);
		Player steve = host.join("Steve");
		Thread network = new Thread(() -> steve.sendEquipment(alex));
		network.start();
		network.join();

		// Nothing comes out while the other thread writes; the packet arrives rewritten only after
		// one server tick, with the boots at index 2.
		assertTrue(received(steve).isEmpty());
		host.server.tick(1);
		assertEquals("entity " + alex.getEntityId() + " FEET=DIAMOND_BOOTS", received(steve).get(2));
	}

	@Test
	void slotNumberPacketsOf1_8AreRewrittenBySlot() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_8_R3", BOOTS_SHOWN);
		Player alex = drink(host.join("Alex"), 1);
		Player steve = host.join("Steve");
		String id = "entity " + alex.getEntityId() + " slot ";

		steve.sendEquipment(alex);
		assertEquals(Arrays.asList(id + "0=AIR", id + "1=DIAMOND_BOOTS", id + "2=AIR", id + "3=AIR", id + "4=AIR"), received(steve));
	}

	@Test
	void slotListPacketsOf1_16AreRewrittenPairByPair() throws Exception {
		PluginHost host = PluginHost.started(plugins, "v1_16_R2", BOOTS_SHOWN);
		Player alex = drink(host.join("Alex"), 1);
		Player steve = host.join("Steve");

		steve.sendEquipment(alex);
		assertEquals(Arrays.asList("entity " + alex.getEntityId() + " [MAINHAND=AIR, OFFHAND=AIR, FEET=DIAMOND_BOOTS, LEGS=AIR, CHEST=AIR, HEAD=AIR]"), received(steve));
	}

}
