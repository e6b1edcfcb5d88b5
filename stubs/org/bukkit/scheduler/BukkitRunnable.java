// Stand-in for the Minecraft server's scheduled task (Bukkit API): the server's ticks run it.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	public void runTaskLater(Plugin plugin, long delay) {
		plugin.getServer().schedule(plugin, this, delay, 0);
	}

	public void runTaskTimer(Plugin plugin, long delay, long period) {
		plugin.getServer().schedule(plugin, this, delay, period);
	}

}
