// Stand-in for the Minecraft server of version v1_10_R1: its package names the version.
package org.bukkit.craftbukkit.v1_10_R1;

import org.bukkit.Server;

public class CraftServer extends Server {
}
