package me.LandaRex.BetterInvisibility;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * The stand-in server of one version with a world named "world" and the plugin loaded from
 * plugin.yml, its config.yml written into the test's data folder first.
 */
public class PluginHost {

	/**
	 * Ticks between two scans with the shipped CheckInvisiblesTime.
	 */
	public static final int SCAN = 60;
	public final Server server;
	public final World world;
	public final JavaPlugin plugin;

	/**
	 * Edits come in pairs: a text of the shipped config.yml, then what replaces it.
	 */
	public PluginHost(Path pluginsFolder, String version, String... edits) throws Exception {
		server = Server.start(version);
		world = server.createWorld("world");
		String config;
		try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
			config = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		for (int i = 0; i < edits.length; i += 2) {
			if (!config.contains(edits[i])) throw new IllegalArgumentException("not in config.yml: " + edits[i]);
			config = config.replace(edits[i], edits[i + 1]);
		}
		Path dataFolder = Files.createDirectories(pluginsFolder.resolve("BetterInvisibility"));
		Files.write(dataFolder.resolve("config.yml"), config.getBytes(StandardCharsets.UTF_8));
		plugin = server.getPluginManager().loadPlugin(pluginsFolder.toFile());
	}

	/**
	 * Enabled, and past its start-up.
	 */
	public static PluginHost started(Path pluginsFolder, String version, String... edits) throws Exception {
		PluginHost host = new PluginHost(pluginsFolder, version, edits);
		host.server.getPluginManager().enablePlugin(host.plugin);
		host.server.tick(20);
		return host;
	}

	/**
	 * Runs one scan of the world and the tasks it leaves for the next tick.
	 */
	public void scan() {
		server.tick(SCAN);
	}

	/**
	 * Joins wearing diamond armour, a sword and a shield.
	 */
	public Player join(String name) throws ReflectiveOperationException {
		Player player = server.join(world, name);
		wear(player);
		return player;
	}

	public static void wear(LivingEntity entity) {
		String[] slots = { "HEAD", "CHEST", "LEGS", "FEET", "MAINHAND", "OFFHAND" };
		Material[] gear = { Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS, Material.DIAMOND_SWORD, Material.SHIELD };
		for (int i = 0; i < slots.length; i++) {
			entity.getEquipment().set(slots[i], new ItemStack(gear[i]));
		}
	}

	/**
	 * Invisibility of this level (1 is Invisibility I), with particles.
	 */
	public static <T extends LivingEntity> T drink(T entity, int level) {
		entity.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 3600, level - 1, false, true));
		return entity;
	}

	/**
	 * The packets the player's client received since the last call, as text.
	 */
	public static List<String> received(Player player) {
		List<String> packets = new ArrayList<String>();
		for (Object packet : player.connection.received()) {
			packets.add(packet.toString());
		}
		return packets;
	}

	public static List<String> handlers(Player player) {
		return player.connection.networkManager.channel.pipeline().names();
	}

}
