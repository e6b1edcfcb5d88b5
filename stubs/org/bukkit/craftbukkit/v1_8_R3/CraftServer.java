// Stand-in for the Minecraft server of version v1_8_R3: its package names the version.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.Server;

public class CraftServer extends Server {
}
