// The example: plays the Minecraft server's part on the stand-in server, loads the plug-in from
// plugin.yml and plays a short session on it, printing what happens.
// Arguments: the server version (default v1_16_R2) and the level of invisibility (default 1).
package example;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class RunServer {

	public static void main(String[] args) throws Exception {
		String version = args.length > 0 ? args[0] : "v1_16_R2";
		int level = args.length > 1 ? Integer.parseInt(args[1]) : 1;

		System.out.println("== Server " + version + " starts with the world \"world\"");
		Server server = Server.start(version);
		World world = server.createWorld("world");
		JavaPlugin plugin = server.getPluginManager().loadPlugin(new File("plugins"));
		server.getPluginManager().enablePlugin(plugin);
		server.tick(20);
		System.out.println("plug-in enabled: " + plugin.isEnabled());
		if (!plugin.isEnabled()) return;

		System.out.println("== Alex and Steve join, a zombie spawns; Alex wears diamond gear and drinks Invisibility " + level);
		Player alex = server.join(world, "Alex");
		Player steve = server.join(world, "Steve");
		Monster zombie = new Monster(world, EntityType.ZOMBIE, "Zombie");
		String[] slots = { "HEAD", "CHEST", "LEGS", "FEET", "MAINHAND", "OFFHAND" };
		Material[] gear = { Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE, Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS, Material.DIAMOND_SWORD, Material.SHIELD };
		for (int i = 0; i < slots.length; i++) {
			alex.getEquipment().set(slots[i], new ItemStack(gear[i]));
		}
		alex.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 3600, level - 1, false, true));
		System.out.println("Steve's handlers: " + steve.connection.networkManager.channel.pipeline().names());

		System.out.println("== The zombie targets Alex");
		EntityTargetEvent target = new EntityTargetEvent(zombie, alex);
		server.getPluginManager().callEvent(target);
		System.out.println("target event cancelled: " + target.isCancelled());
		zombie.setTarget(alex);
		int scan = plugin.getConfig().getInt("CheckInvisiblesTime") * 20;
		server.tick(scan);
		System.out.println("after a scan, the zombie's target: " + (zombie.getTarget() == null ? "none" : zombie.getTarget().getName()));
		PotionEffect effect = alex.getPotionEffect(PotionEffectType.INVISIBILITY);
		System.out.println("Alex's invisibility: level " + (effect.getAmplifier() + 1) + ", duration " + effect.getDuration()
				+ ", particles " + effect.hasParticles() + ", ambient " + effect.isAmbient());
		System.out.println("Steve received: " + steve.connection.received());
		System.out.println("Alex received: " + alex.connection.received());

		System.out.println("== The server sends Steve Alex's real equipment");
		steve.sendEquipment(alex);
		System.out.println("Steve received: " + steve.connection.received());

		System.out.println("== Alex's invisibility ends");
		alex.removePotionEffect(PotionEffectType.INVISIBILITY);
		server.tick(scan);
		System.out.println("Steve received: " + steve.connection.received());

		System.out.println("== Steve quits, then the plug-in is disabled");
		server.quit(steve);
		System.out.println("Steve's handlers: " + steve.connection.networkManager.channel.pipeline().names());
		server.getPluginManager().disablePlugin(plugin);
		server.tick(1);
		System.out.println("Alex's handlers: " + alex.connection.networkManager.channel.pipeline().names());
	}

}
