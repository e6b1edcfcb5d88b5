// Stand-in for the Minecraft server's scheduler (Bukkit API): tasks run on the server's ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	/**
	 * Runs the task on the next tick.
	 */
	public void runTask(Plugin plugin, Runnable task) {
		plugin.getServer().schedule(plugin, task, 0, 0);
	}

}
