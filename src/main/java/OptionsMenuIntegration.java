/*
 * Registers one listener that runs after each screen's init. Only when the screen is a class_429
 * does it append a centred 200×20 button that opens HudSettingsScreen with that screen as parent.
 */
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_429;

/**
 * Adds an H_Chunks entry to the vanilla options menu after init.
 */
public final class OptionsMenuIntegration {
    private OptionsMenuIntegration() {
    }

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_429 options)) {
                return;
            }
            int bw = 200;
            int bh = 20;
            int x = scaledWidth / 2 - bw / 2;
            // Integer division comes first: a scaled height of 240 gives 40 × 5 + 12 = 212.
            int y = scaledHeight / 6 * 5 + 12;
            class_4185 btn = class_4185.method_46430(class_2561.method_43470(L10n.get("h_chunks.options_menu_button")), b ->
                client.method_1507(new HudSettingsScreen(options))
            ).method_46434(x, y, bw, bh).method_46431();
            Screens.getButtons(screen).add(btn);
        });
    }
}
