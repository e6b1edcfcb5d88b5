// Stand-in for the Minecraft server of version v1_17_R1 (not one the plug-in supports): its package names the version.
package org.bukkit.craftbukkit.v1_17_R1;

import org.bukkit.Server;

public class CraftServer extends Server {
}
