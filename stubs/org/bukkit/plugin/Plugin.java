// Stand-in for a plug-in of the Minecraft server (Bukkit API).
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {

	Server getServer();

	boolean isEnabled();

}
