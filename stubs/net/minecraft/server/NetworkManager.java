// Stand-in for the Minecraft server's network side of a connection, shared by every version: a real
// netty channel (embedded, so what it writes can be read back) whose pipeline holds "packet_handler".
package net.minecraft.server;

import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;

public class NetworkManager {

	public final EmbeddedChannel channel = new EmbeddedChannel();

	public NetworkManager() {
		channel.pipeline().addLast("packet_handler", new ChannelInboundHandlerAdapter());
	}

}
