// Stand-in for the Minecraft server's player of version v1_12_R1: its connection.
package net.minecraft.server.v1_12_R1;

import net.minecraft.server.PlayerConnection;

public class EntityPlayer {

	public final PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection) {
		this.playerConnection = playerConnection;
	}

}
