package net.fabricmc.api;

/** Stand-in of the host (Fabric loader): the client entrypoint that fabric.mod.json names. */
public interface ClientModInitializer {
	void onInitializeClient();
}
