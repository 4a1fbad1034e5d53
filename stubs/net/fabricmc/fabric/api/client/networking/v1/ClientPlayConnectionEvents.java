package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

/**
 * Stand-in of the host (Fabric API): joining and leaving a world or server. The network handler
 * and packet sender are not part of the stand-in, so they are passed as null.
 */
public final class ClientPlayConnectionEvents {
	public static final Event<Join> JOIN = new Event<>();
	public static final Event<Disconnect> DISCONNECT = new Event<>();

	private ClientPlayConnectionEvents() {
	}

	public interface Join {
		void onPlayReady(Object handler, Object sender, class_310 client);
	}

	public interface Disconnect {
		void onPlayDisconnect(Object handler, class_310 client);
	}
}
