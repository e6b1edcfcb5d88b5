// Stand-in for the Minecraft server's handler order (Bukkit API): lowest first, monitor last.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
