// Stand-in for the Minecraft server of version v1_13_R2: its package names the version.
package org.bukkit.craftbukkit.v1_13_R2;

import org.bukkit.Server;

public class CraftServer extends Server {
}
