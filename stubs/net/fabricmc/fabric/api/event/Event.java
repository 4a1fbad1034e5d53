package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in of the host (Fabric API): an event that keeps its listeners and calls every one. */
public final class Event<T> {
	private final List<T> listeners = new ArrayList<>();

	public void register(T listener) {
		listeners.add(listener);
	}

	/** Called by the host when the event happens. */
	public void invoke(Consumer<T> call) {
		listeners.forEach(call);
	}
}
