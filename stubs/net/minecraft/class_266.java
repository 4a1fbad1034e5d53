package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the host (Minecraft): a scoreboard objective with its entries in order. */
public final class class_266 {
	public final List<class_9011> entries = new ArrayList<>();
}
