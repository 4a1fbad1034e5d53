/*
 * Turns the lines of the current sidebar objective into a short region tag. It tests each line
 * against an ordered rule list and returns the tag of the first rule that matches. A null result,
 * from no field_1687, no objective or no match, leaves ServerIdentity.getSessionKey on the base
 * key.
 */
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

/**
 * Multiplayer sidebar from the scoreboard (e.g. {@code North America} → tag {@code na}).
 */
public final class ScoreboardSession {
    private ScoreboardSession() {
    }

    /**
     * A compiled pattern and its tag; patterns are tested with find(), so a match anywhere in the
     * line counts.
     */
    private static final class RegionRule {
        final Pattern pattern;
        final String tag;

        RegionRule(String regex, String tag) {
            this.pattern = Pattern.compile(regex);
            this.tag = tag;
        }
    }

    /** Ordered rules: more specific matches first. */
    private static final RegionRule[] REGION_RULES = new RegionRule[]{
        new RegionRule("(?i)north\\s*america", "na"),
        new RegionRule("(?i)south\\s*america", "sa"),
        new RegionRule("(?i)latin\\s*america|latam", "latam"),
        new RegionRule("(?i)oceania|australia|australasia", "oce"),
        new RegionRule("(?i)europe|european", "eu"),
        new RegionRule("(?i)\\beu\\b", "eu"),
        new RegionRule("(?i)\\bna\\b", "na"),
        new RegionRule("\\bUS\\b|(?i)\\busa\\b", "na"),
        new RegionRule("(?i)asia|asian", "as"),
        new RegionRule("(?i)africa|african", "af"),
        new RegionRule("(?i)middle\\s+east", "me"),
    };

    /**
     * Returns a short region tag if the sidebar shows a recognizable region name, else {@code null} (merged visits).
     */
    public static String extractRegionTag(class_310 mc) {
        if (mc.field_1687 == null) {
            return null;
        }
        class_269 board = mc.field_1687.method_8428();
        class_266 sidebar = board.method_1189(class_8646.field_45157);
        if (sidebar == null) {
            return null;
        }
        // Entries are scanned in the order method_1184 returns them, and the first line with any
        // match decides.
        for (class_9011 entry : board.method_1184(sidebar)) {
            String line = linePlainText(board, entry);
            if (line == null || line.isBlank()) {
                continue;
            }
            // Rules run in array order for each line, so "Australasia" yields oce before the later
            // asia rule can match. In the US rule, (?i) applies only after it, so "US" must be
            // upper case while "usa" matches in any case.
            for (RegionRule rule : REGION_RULES) {
                if (rule.pattern.matcher(line).find()) {
                    return rule.tag;
                }
            }
        }
        return null;
    }

    private static String linePlainText(class_269 board, class_9011 entry) {
        String owner = entry.comp_2127();
        if (owner == null || owner.isEmpty()) {
            return null;
        }
        // With a team, the text joins method_1144, the owner and method_1136, flattened and
        // trimmed.
        class_268 team = board.method_1164(owner);
        if (team != null) {
            return class_2561.method_43473()
                .method_10852(team.method_1144())
                .method_10852(class_2561.method_43470(owner))
                .method_10852(team.method_1136())
                .getString()
                .trim();
        }
        return owner.trim();
    }
}
