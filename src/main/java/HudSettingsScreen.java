/*
 * Builds a centred single column of controls that edit the shared HudConfig.INSTANCE directly, one
 * row every 40 pixels starting at y = 48. Click handlers change a setting and then call rebuild(),
 * which clears and re-runs method_25426 so that every label, fixed when its control is built,
 * shows the new state. The scoreboard and reset rows are enabled only when their preconditions
 * hold, and they check them again on click. The three class_357 controls convert between their 0–1
 * value and config values with the static helpers near the end. Closing saves and returns to the
 * parent.
 */
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Configuration GUI (language, corner, notices, scoreboard sessions, scale, grid), shown from the options menu button.
 */
public final class HudSettingsScreen extends class_437 {
    /**
     * Six stops, so the grid control's positions are 0, 0.2, 0.4, 0.6, 0.8 and 1.
     */
    private static final int[] GRID_CHOICES = {1, 3, 5, 7, 9, 11};
    /** Chunks per grid side — steps of 2: 1, 3, 5, 7, 9. */
    private static final int[] CHUNKS_PER_GRID_CHOICES = {1, 3, 5, 7, 9};

    /**
     * Screen reopened by method_25419; the options-menu button passes the class_429 screen it was
     * added to.
     */
    private final class_437 parent;
    /**
     * Edits go straight into the shared singleton and reach disk only when cfg.save() is called:
     * on toggles, on method_25357 of the class_357 controls, and on close.
     */
    private final HudConfig cfg = HudConfig.INSTANCE;

    public HudSettingsScreen(class_437 parent) {
        super(class_2561.method_43470(L10n.get("h_chunks.settings.title")));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Clears existing children first, so a repeated call from rebuild() does not stack a
        // second copy of every control.
        method_37067();
        int w = this.field_22789;
        int bw = 200;
        int bh = 20;
        // Centres the 200-wide column: with a width of 480, cx = 240 - 100 = 140. Each row then
        // moves y down by gap + bh = 40.
        int cx = w / 2 - bw / 2;
        int y = 48;
        int gap = 20;

        method_37063(class_4185.method_46430(langLabel(), b -> {
            // Cycling alone would leave the old text on the button, so rebuild() recreates it with
            // langLabel() read again.
            cfg.cycleLanguage();
            rebuild();
        }).method_46434(cx, y, bw, bh).method_46431());
        y += gap + bh;

        method_37063(class_4185.method_46430(cornerLabel(), b -> {
            cfg.cycleCorner();
            rebuild();
        }).method_46434(cx, y, bw, bh).method_46431());
        y += gap + bh;

        method_37063(class_4185.method_46430(repeatVisitLabel(), b -> {
            // Saved at once, unlike the class_357 controls, which save in method_25357.
            cfg.showAlreadyVisitedNotice = !cfg.showAlreadyVisitedNotice;
            cfg.save();
            rebuild();
        }).method_46434(cx, y, bw, bh).method_46431());
        y += gap + bh;

        class_310 mc = class_310.method_1551();
        // Computed once, only to set the enabled flag below. The handler repeats both checks
        // because the click may come after this state has changed.
        boolean scoreboardSpOff = ServerIdentity.isScoreboardRegionDisabledInSingleplayer(mc);
        boolean scoreboardNoTarget = "unknown".equals(ServerIdentity.getBaseSessionKey(mc));
        class_4185 scoreboardSessionButton = class_4185.method_46430(scoreboardSessionLabel(), b -> {
            class_310 m = class_310.method_1551();
            if (ServerIdentity.isScoreboardRegionDisabledInSingleplayer(m)) {
                return;
            }
            if ("unknown".equals(ServerIdentity.getBaseSessionKey(m))) {
                return;
            }
            // Flips the effective value for the current context m through the config's
            // getter/setter pair.
            boolean next = !cfg.getUseScoreboardSessionKey(m);
            cfg.setUseScoreboardSessionKeyEffective(m, next);
            // ServerIdentity.getSessionKey reads this option, so a session begun again here can
            // get a different key. This step is skipped while field_1687 is null.
            if (m.field_1687 != null) {
                VisitStore.INSTANCE.beginSession(m);
            }
            rebuild();
        }).method_46434(cx, y, bw, bh).method_46431();
        // Disabled in single-player, or when getBaseSessionKey yields its "unknown" fallback.
        // These are the two reasons scoreboardSessionLabel shows.
        scoreboardSessionButton.field_22763 = !scoreboardSpOff && !scoreboardNoTarget;
        method_37063(scoreboardSessionButton);
        y += gap + bh;

        // Reset needs both an active VisitStore session and a non-null field_1687, and the handler
        // checks again before clearing.
        boolean canResetVisits = VisitStore.INSTANCE.hasActiveSession() && mc.field_1687 != null;
        class_4185 resetVisitsButton = class_4185.method_46430(class_2561.method_43470(L10n.get("h_chunks.settings.reset_visits")), b -> {
            if (VisitStore.INSTANCE.hasActiveSession() && class_310.method_1551().field_1687 != null) {
                VisitStore.INSTANCE.clearCurrentSessionVisits();
                // The confirmation is sent only after a clear; when the check fails, the click
                // does nothing.
                class_310.method_1551().field_1705.method_1758(
                    class_2561.method_43470(L10n.get("h_chunks.settings.reset_visits_done")).method_27692(class_124.field_1060), false);
            }
        }).method_46434(cx, y, bw, bh).method_46431();
        resetVisitsButton.field_22763 = canResetVisits;
        method_37063(resetVisitsButton);
        // Six extra pixels separate the buttons from the three value controls.
        y += gap + bh + 6;

        method_37063(new class_357(cx, y, bw, bh, class_2561.method_43473(), scaleToValue(cfg.hudScale())) {
            {
                // Runs the label update in the instance initializer, so the text replaces the
                // empty text passed to the constructor before the control is first drawn.
                method_25346();
            }

            @Override
            protected void method_25346() {
                // A value that maps to scale 1.25 shows "125%". valueToScale has already rounded
                // to two decimals, so the percentage is a whole number.
                int pct = (int) Math.round(valueToScale(field_22753) * 100);
                method_25355(class_2561.method_43470(L10n.get("h_chunks.settings.scale") + ": " + pct + "%"));
            }

            @Override
            protected void method_25344() {
                // Stores the rounded scale on every value change but does not save; saving waits
                // for method_25357 or for closing.
                cfg.hudScale = valueToScale(field_22753);
            }

            @Override
            public void method_25357(class_11909 click) {
                super.method_25357(click);
                cfg.save();
            }
        });
        y += gap + bh;

        // Starts at the stop nearest cfg.gridSize, so a stored 4 (diffs 3, 1, 1) starts at 3,
        // because a tie keeps the lower choice.
        method_37063(new class_357(cx, y, bw, bh, class_2561.method_43473(), choiceToValue(GRID_CHOICES, cfg.gridSize)) {
            {
                method_25346();
            }

            @Override
            protected void method_25346() {
                // Value 0.47 gives round(2.35) = 2, so GRID_CHOICES[2] = 5 and the label reads
                // "5×5".
                int n = valueToChoice(GRID_CHOICES, field_22753);
                method_25355(class_2561.method_43470(L10n.get("h_chunks.settings.grid_title") + ": " + n + "×" + n));
            }

            @Override
            protected void method_25344() {
                // Snaps the value itself to the nearest stop first, so the position matches the
                // stored choice, then stores that choice without saving.
                snapToStep();
                cfg.gridSize = valueToChoice(GRID_CHOICES, field_22753);
            }

            @Override
            public void method_25357(class_11909 click) {
                super.method_25357(click);
                // Snapped again after the superclass handling, so the saved gridSize is always an
                // entry of GRID_CHOICES.
                snapToStep();
                cfg.gridSize = valueToChoice(GRID_CHOICES, field_22753);
                HudConfig.INSTANCE.save();
            }

            private void snapToStep() {
                // Nearest stop index, clamped to 0..5: value 0.47 gives 2, and field_22753 then
                // becomes 2/5 = 0.4.
                int idx = class_3532.method_15340((int) Math.round(field_22753 * (GRID_CHOICES.length - 1)), 0, GRID_CHOICES.length - 1);
                field_22753 = (double) idx / (GRID_CHOICES.length - 1);
            }
        });
        y += gap + bh;

        // Same pattern as the grid control over five entries, so the stops are quarters; a stored
        // 4 starts at index 1 (value 3), position 0.25.
        method_37063(new class_357(cx, y, bw, bh, class_2561.method_43473(), choiceToValue(CHUNKS_PER_GRID_CHOICES, cfg.chunksPerGrid)) {
            {
                method_25346();
            }

            @Override
            protected void method_25346() {
                int c = valueToChoice(CHUNKS_PER_GRID_CHOICES, field_22753);
                method_25355(class_2561.method_43470(L10n.get("h_chunks.settings.chunks_per_grid") + ": " + c + "×" + c));
            }

            @Override
            protected void method_25344() {
                snapToStep();
                cfg.chunksPerGrid = valueToChoice(CHUNKS_PER_GRID_CHOICES, field_22753);
            }

            @Override
            public void method_25357(class_11909 click) {
                super.method_25357(click);
                snapToStep();
                cfg.chunksPerGrid = valueToChoice(CHUNKS_PER_GRID_CHOICES, field_22753);
                HudConfig.INSTANCE.save();
            }

            private void snapToStep() {
                // Four steps: value 0.6 gives round(2.4) = 2, field_22753 becomes 0.5, and the
                // choice is CHUNKS_PER_GRID_CHOICES[2] = 5.
                int idx = class_3532.method_15340((int) Math.round(field_22753 * (CHUNKS_PER_GRID_CHOICES.length - 1)), 0, CHUNKS_PER_GRID_CHOICES.length - 1);
                field_22753 = (double) idx / (CHUNKS_PER_GRID_CHOICES.length - 1);
            }
        });
        // Four extra pixels before the closing button.
        y += gap + bh + 4;

        // Goes through method_25419, so the same save-and-return path runs as for any other close.
        method_37063(class_4185.method_46430(class_2561.method_43470(L10n.get("h_chunks.settings.done")), b -> method_25419())
            .method_46434(cx, y, bw, bh).method_46431());
    }

    private static double scaleToValue(double scale) {
        // Linear map from a scale to its 0–1 position between HudConfig.SCALE_MIN and SCALE_MAX.
        // Nothing is clamped here, so a stored scale outside that range gives a position outside
        // 0–1.
        return (scale - HudConfig.SCALE_MIN) / (HudConfig.SCALE_MAX - HudConfig.SCALE_MIN);
    }

    private static double valueToScale(double v) {
        // Clamps the position, maps it back linearly and rounds to two decimals (1.2345 becomes
        // 1.23). It clamps again because the rounding can step just past a bound.
        double s = HudConfig.SCALE_MIN + class_3532.method_15350(v, 0.0, 1.0) * (HudConfig.SCALE_MAX - HudConfig.SCALE_MIN);
        return class_3532.method_15350(Math.round(s * 100) / 100.0, HudConfig.SCALE_MIN, HudConfig.SCALE_MAX);
    }

    private static double choiceToValue(int[] choices, int value) {
        // Linear search for the nearest entry; the strict < below keeps the earliest index on
        // ties.
        int bestIdx = 0;
        int bestDiff = Integer.MAX_VALUE;
        for (int i = 0; i < choices.length; i++) {
            int d = Math.abs(choices[i] - value);
            if (d < bestDiff) {
                bestDiff = d;
                bestIdx = i;
            }
        }
        // Math.max(1, ...) avoids dividing by zero when there is a single choice, which then maps
        // to position 0.
        return (double) bestIdx / Math.max(1, choices.length - 1);
    }

    private static int valueToChoice(int[] choices, double v) {
        // Inverse of choiceToValue: clamps v to 0–1, scales it by the last index and rounds, so
        // each choice owns the band of values nearest its stop.
        int idx = class_3532.method_15340((int) Math.round(class_3532.method_15350(v, 0.0, 1.0) * (choices.length - 1)), 0, choices.length - 1);
        return choices[idx];
    }

    private class_2561 repeatVisitLabel() {
        return class_2561.method_43470(L10n.get("h_chunks.settings.repeat_visit_notice") + ": "
            + L10n.get(cfg.showAlreadyVisitedNotice ? "h_chunks.settings.state_on" : "h_chunks.settings.state_off"));
    }

    private class_2561 scoreboardSessionLabel() {
        class_310 m = class_310.method_1551();
        boolean spOff = ServerIdentity.isScoreboardRegionDisabledInSingleplayer(m);
        boolean noTarget = "unknown".equals(ServerIdentity.getBaseSessionKey(m));
        final String state;
        // The single-player reason takes priority over the missing-target reason. Only when
        // neither applies does the stored setting decide on or off.
        if (spOff) {
            state = L10n.get("h_chunks.settings.state_off") + " (" + L10n.get("h_chunks.settings.scoreboard_session_multiplayer_only") + ")";
        } else if (noTarget) {
            state = L10n.get("h_chunks.settings.state_off") + " (" + L10n.get("h_chunks.settings.scoreboard_session_need_server") + ")";
        } else {
            state = L10n.get(cfg.getUseScoreboardSessionKey(m) ? "h_chunks.settings.state_on" : "h_chunks.settings.state_off");
        }
        return class_2561.method_43470(L10n.get("h_chunks.settings.scoreboard_session") + ": " + state);
    }

    private class_2561 langLabel() {
        String name = L10n.get("h_chunks.lang");
        // L10n.get returns the key itself when no translation exists, so equality means no
        // language name was found, and the raw cfg.language code is shown instead.
        if (name.equals("h_chunks.lang")) {
            name = cfg.language;
        }
        return class_2561.method_43470(L10n.get("h_chunks.settings.language") + ": " + name);
    }

    private class_2561 cornerLabel() {
        return class_2561.method_43470(L10n.get("h_chunks.settings.corner") + ": " + L10n.get(cfg.corner().translationKey()));
    }

    private void rebuild() {
        // Clears and rebuilds every control, because each label is fixed when its control is built
        // and must be read again from cfg.
        method_37067();
        method_25426();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);
        // Drawn after super, centred at x = width / 2 and y = 20, above the first row at y = 48.
        graphics.method_25300(this.field_22793, L10n.get("h_chunks.settings.title"), this.field_22789 / 2, 20, 0xFFFFFFFF);
    }

    @Override
    public void method_25419() {
        // Saves before switching back, so a scale set through method_25344 without a later
        // method_25357 still reaches disk.
        cfg.save();
        class_310.method_1551().method_1507(parent);
    }
}
