/*
 * Sets up the client side and follows the player's chunk so that each chunk entered is marked in
 * VisitStore. Start-up loads HudConfig and registers the HUD and the options hooks. It also ties
 * store sessions to connecting and disconnecting. At the end of every tick, the current chunk and
 * dimension are compared with the last ones, and the tick counts toward an autosave.
 */
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_746;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ChunkVisitClient implements ClientModInitializer {

	public static final Logger LOG = LoggerFactory.getLogger("h_chunks");

	private class_1923 lastChunk;
	private class_5321<class_1937> lastDim;
	private int autosaveTicks;

	@Override
	public void onInitializeClient() {
		HudConfig.INSTANCE.load();
		ChunkMapHud.register();
		OptionsMenuIntegration.register();

		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> VisitStore.INSTANCE.beginSession(client));
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			VisitStore.INSTANCE.endSession();
			// Clearing the last chunk makes the first tick of the next connection mark its chunk
			// without a notice.
			lastChunk = null;
			lastDim = null;
		});

		ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
	}

	private void onClientTick(class_310 client) {
		class_746 player = client.field_1724;
		if (player == null || client.field_1687 == null) {
			return;
		}

		VisitStore.INSTANCE.beginSession(client);

		class_1923 cp = player.method_31476();
		class_5321<class_1937> dim = client.field_1687.method_27983();

		// First tick after start or reconnect: the chunk is recorded and marked, but no
		// already-visited message is shown.
		if (lastChunk == null) {
			lastChunk = cp;
			lastDim = dim;
			VisitStore.INSTANCE.tryMarkFirstVisit(dim, cp.field_9181, cp.field_9180);
			return;
		}

		if (lastDim.equals(dim) && lastChunk.equals(cp)) {
			tickAutosave();
			return;
		}

		boolean first = VisitStore.INSTANCE.tryMarkFirstVisit(dim, cp.field_9181, cp.field_9180);
		if (!first && HudConfig.INSTANCE.showAlreadyVisitedNotice()) {
			client.field_1705.method_1758(
					class_2561.method_43470(
							L10n.format("h_chunks.chunk.already_visited", cp.field_9181, cp.field_9180)
					)
							.method_27692(class_124.field_1065),
					false
			);
		}

		lastChunk = cp;
		lastDim = dim;
		tickAutosave();
	}

	private void tickAutosave() {
		if (!VisitStore.INSTANCE.needsSave()) {
			return;
		}
		autosaveTicks++;
		// The counter moves only on ticks when the store reports unsaved changes, so a save comes
		// after 600 such ticks (30 seconds at 20 ticks per second), not on every change.
		if (autosaveTicks >= 600) {
			autosaveTicks = 0;
			VisitStore.INSTANCE.save();
		}
	}
}
