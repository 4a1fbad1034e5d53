package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in of the host (Minecraft): the client's scoreboard. */
public final class class_269 {
	public final Map<class_8646, class_266> slots = new EnumMap<>(class_8646.class);
	/** Team by member name. */
	public final Map<String, class_268> teams = new HashMap<>();

	public class_266 method_1189(class_8646 slot) {
		return slots.get(slot);
	}

	public List<class_9011> method_1184(class_266 objective) {
		return objective.entries;
	}

	public class_268 method_1164(String owner) {
		return teams.get(owner);
	}
}
