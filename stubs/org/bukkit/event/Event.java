// Stand-in for an event of the Minecraft server (Bukkit API).
package org.bukkit.event;

public abstract class Event {
}
