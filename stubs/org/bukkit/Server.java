// Stand-in for the Minecraft server (Bukkit/CraftBukkit), which no registry serves: worlds, players,
// plug-ins and the tick loop that runs scheduled tasks. Its runtime class is the CraftServer of a
// version package, org.bukkit.craftbukkit.<version>, as on a real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final List<World> worlds = new ArrayList<World>();
	private final List<Player> players = new ArrayList<Player>();
	private final List<Task> tasks = new ArrayList<Task>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Thread primaryThread = Thread.currentThread();
	private long currentTick;

	/**
	 * Host side: starts the CraftServer of a version such as v1_16_R2.
	 */
	public static Server start(String version) throws ReflectiveOperationException {
		Server server = (Server) Class.forName("org.bukkit.craftbukkit." + version + ".CraftServer").getDeclaredConstructor().newInstance();
		Bukkit.setServer(server);
		return server;
	}

	public World createWorld(String name) {
		World world = new World(name);
		worlds.add(world);
		return world;
	}

	/**
	 * Host side: a player of this version logs into a world; the join event is fired.
	 */
	public Player join(World world, String name) throws ReflectiveOperationException {
		Player player = (Player) Class.forName(getClass().getPackage().getName() + ".entity.CraftPlayer")
				.getConstructor(World.class, String.class).newInstance(world, name);
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/**
	 * Host side: the quit event is fired, then the player leaves and its connection's pending tasks
	 * run.
	 */
	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player);
		player.getWorld().remove(player);
		player.connection.networkManager.channel.runPendingTasks();
	}

	/**
	 * Host side: runs this many ticks. Each runs the tasks that are due, then the players' network
	 * tasks.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<Task>(tasks)) {
				if (task.due != currentTick || !tasks.contains(task)) continue;
				if (task.period > 0) task.due += task.period;
				else tasks.remove(task);
				task.runnable.run();
			}
			for (Player player : players) {
				player.connection.networkManager.channel.runPendingTasks();
			}
		}
	}

	/**
	 * Host side: runs a task after delay ticks (next tick at the least), then every period ticks
	 * when period is above 0.
	 */
	public void schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		tasks.add(new Task(plugin, runnable, currentTick + Math.max(delay, 1), period));
	}

	public void cancelTasks(Plugin plugin) {
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.plugin == plugin) tasks.remove(task);
		}
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds);
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<Player>(players);
	}

	/**
	 * True on the thread that started the server, the one that runs its ticks.
	 */
	public boolean isPrimaryThread() {
		return Thread.currentThread() == primaryThread;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		long due;
		final long period;

		Task(Plugin plugin, Runnable runnable, long due, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
			this.period = period;
		}
	}

}
