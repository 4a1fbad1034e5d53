package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.Widget;
import net.minecraft.class_1132;
import net.minecraft.class_11909;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_429;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import net.minecraft.class_9779;

/**
 * Stand-in of the host (Minecraft client): starts the client, runs the mods' client entrypoints,
 * then plays the game on one typed command a line.
 */
public final class Main {
	private final class_310 client = new class_310();

	public static void main(String[] args) throws IOException {
		Main main = new Main();
		// Minecraft's Main does not call client entrypoints; Fabric runs them while the client is
		// built. Here they run once, before any command is read.
		for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
			mod.onInitializeClient();
		}
		// Unlike Minecraft's Main, which opens a game window, this stub plays from commands typed
		// on standard input, one a line.
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			if (!line.isBlank()) {
				main.run(line.trim());
			}
		}
		if (main.client.field_1687 != null) {
			main.leave();
		}
	}

	private void run(String line) throws IOException {
		String[] words = line.split("\\s+");
		String rest = line.substring(words[0].length()).trim();
		boolean needsWorld = switch (words[0]) {
			case "sidebar", "team", "dim", "go" -> true;
			default -> false;
		};
		if (needsWorld && client.field_1687 == null) {
			System.out.println("not in a world: " + line);
			return;
		}
		class_746 player = client.field_1724;
		switch (words[0]) {
			case "sp" -> {
				leave();
				client.integratedServer = new class_1132(rest);
				join();
			}
			case "mp" -> {
				leave();
				client.serverEntry = new class_642("Minecraft Server", rest);
				join();
			}
			case "sidebar" -> {
				class_269 board = client.field_1687.method_8428();
				if (rest.isEmpty()) {
					board.slots.remove(class_8646.field_45157);
				} else {
					board.slots.computeIfAbsent(class_8646.field_45157, k -> new class_266()).entries.add(new class_9011(rest));
				}
			}
			case "team" -> client.field_1687.method_8428().teams.put(words[1],
					new class_268(class_2561.method_43470(words[2]), class_2561.method_43470(words.length > 3 ? words[3] : "")));
			case "dim" -> client.field_1687 = new class_1937(new class_5321<>(rest), client.field_1687.method_8428());
			case "go" -> {
				float yaw = words.length > 3 ? Float.parseFloat(words[3]) : player.method_36454();
				player.moveTo(Integer.parseInt(words[1]) + 0.5, Integer.parseInt(words[2]) + 0.5, yaw);
				tick();
			}
			case "tick" -> {
				for (int i = rest.isEmpty() ? 1 : Integer.parseInt(rest); i > 0; i--) {
					if (player != null) {
						player.moveTo(player.method_23317(), player.method_23321(), player.method_36454());
					}
					tick();
				}
			}
			case "f1" -> client.field_1690.field_1842 = !client.field_1690.field_1842;
			case "frame" -> frame(rest);
			case "options" -> {
				client.method_1507(new class_429());
				printScreen();
			}
			case "click" -> {
				Widget w = find(rest, Widget.class);
				if (w != null) {
					w.press();
					printScreen();
				}
			}
			case "drag" -> {
				String label = rest.substring(0, rest.lastIndexOf(' ')).trim();
				class_357 slider = find(label, class_357.class);
				if (slider != null) {
					double value = Double.parseDouble(words[words.length - 1]);
					slider.drag(slider.x + value * slider.width);
					slider.method_25357(new class_11909(slider.x + value * slider.width, slider.y + slider.height / 2.0, 0));
					printScreen();
				}
			}
			case "esc" -> {
				if (client.field_1755 != null) {
					client.field_1755.method_25419();
				}
				printScreen();
			}
			case "leave" -> leave();
			default -> System.out.println("unknown command: " + line);
		}
	}

	private void join() {
		client.field_1687 = new class_1937(new class_5321<>("minecraft:overworld"), new class_269());
		client.field_1724 = new class_746();
		// The network handler and packet sender are null here, while Minecraft passes real ones,
		// so join listeners must not rely on them in this stub.
		ClientPlayConnectionEvents.JOIN.invoke(l -> l.onPlayReady(null, null, client));
	}

	/** Leaves the world or server, if the client is in one. */
	private void leave() {
		if (client.field_1687 == null) {
			return;
		}
		// The handler passed to disconnect listeners is null here, unlike Minecraft.
		ClientPlayConnectionEvents.DISCONNECT.invoke(l -> l.onPlayDisconnect(null, client));
		client.field_1687 = null;
		client.field_1724 = null;
		client.integratedServer = null;
		client.serverEntry = null;
	}

	private void tick() {
		ClientTickEvents.END_CLIENT_TICK.invoke(l -> l.onEndTick(client));
	}

	/** Draws the HUD and then the open screen over a plain grey world. */
	private void frame(String file) throws IOException {
		class_332 graphics = new class_332(client.method_22683().method_4486(), client.method_22683().method_4502());
		graphics.method_25294(0, 0, graphics.image.getWidth(), graphics.image.getHeight(), 0xFF808080);
		// Frames are drawn right after a tick, so the partial tick is complete.
		class_9779 tickCounter = new class_9779(1f);
		HudRenderCallback.EVENT.invoke(l -> l.onHudRender(graphics, tickCounter));
		if (client.field_1755 != null) {
			client.field_1755.method_25394(graphics, -1, -1, 1f);
		}
		ImageIO.write(graphics.image, "png", new File(file));
	}

	/** The first active widget of this type on the open screen whose label starts with the given text. */
	private <T extends Widget> T find(String label, Class<T> type) {
		if (client.field_1755 != null) {
			for (Widget w : client.field_1755.widgets) {
				if (type.isInstance(w) && w.getMessage().getString().startsWith(label)) {
					if (!w.field_22763) {
						System.out.println("inactive: " + w.getMessage().getString());
						return null;
					}
					return type.cast(w);
				}
			}
		}
		System.out.println("no " + (type == Widget.class ? "widget" : "slider") + " labelled " + label);
		return null;
	}

	private void printScreen() {
		class_437 screen = client.field_1755;
		if (screen == null) {
			System.out.println("screen closed");
			return;
		}
		System.out.println("screen: " + screen.title.getString());
		for (Widget w : screen.widgets) {
			System.out.println("  " + w.getMessage().getString() + (w.field_22763 ? "" : " (inactive)"));
		}
	}
}
