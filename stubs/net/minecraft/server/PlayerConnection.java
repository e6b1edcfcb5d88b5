// Stand-in for the Minecraft server's connection to a player, shared by every version: packets go out
// through the player's netty channel.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

public class PlayerConnection {

	public final NetworkManager networkManager = new NetworkManager();

	public void sendPacket(Object packet) {
		networkManager.channel.writeAndFlush(packet);
	}

	/**
	 * Host side: the packets that reached the player's client since the last call, after every
	 * handler of the pipeline.
	 */
	public List<Object> received() {
		List<Object> packets = new ArrayList<Object>();
		for (Object packet = networkManager.channel.readOutbound(); packet != null; packet = networkManager.channel.readOutbound()) {
			packets.add(packet);
		}
		return packets;
	}

}
