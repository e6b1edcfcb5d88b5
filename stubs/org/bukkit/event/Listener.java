// Stand-in for the Minecraft server's listener type (Bukkit API): its @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
