// Stand-in for the Minecraft server of version v1_14_R1: its package names the version.
package org.bukkit.craftbukkit.v1_14_R1;

import org.bukkit.Server;

public class CraftServer extends Server {
}
