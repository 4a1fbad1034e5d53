import java.util.List;
import java.util.Locale;

import net.minecraft.class_1132;
import net.minecraft.class_310;
import net.minecraft.class_642;

/**
 * Stable keys for per-target visit storage. Same host + same world save (single-player level name).
 */
public final class ServerIdentity {
    /**
     * Servers whose sidebar region names are not used as session suffixes.
     * Visits stay under the base key only.
     */
    private static final List<String> SCOREBOARD_REGION_BLOCKED_HOSTS = List.of(
        "donutsmp.net"
    );

    private ServerIdentity() {
    }

    /**
     * Integrated single-player (LAN host included): do not use the sidebar for visit session isolation.
     */
    public static boolean isScoreboardRegionDisabledInSingleplayer(class_310 mc) {
        // True whenever method_1496 is true, including a LAN host.
        return mc.method_1496();
    }

    /**
     * Session key for visit storage: the base key, plus a {@code |server_region_<tag>} suffix in multiplayer
     * when the scoreboard option is on and the sidebar names a region.
     */
    public static String getSessionKey(class_310 mc) {
        // The base is computed first, so every early return gives the same unsuffixed key.
        String base = getBaseSessionKey(mc);

        if (isScoreboardRegionDisabledInSingleplayer(mc)) {
            return base;
        }
        if (!HudConfig.INSTANCE.getUseScoreboardSessionKey(mc)) {
            return base;
        }
        if (mc.method_1558() == null || mc.field_1687 == null) {
            return base;
        }
        // Listed hosts never get a region suffix, whatever the sidebar shows.
        if (hostMatchesAnyDomain(mc, SCOREBOARD_REGION_BLOCKED_HOSTS)) {
            return base;
        }
        String tag = ScoreboardSession.extractRegionTag(mc);
        if (tag == null || tag.isEmpty()) {
            return base;
        }
        // For example, a sidebar reading "Europe" gives base + "|server_region_eu".
        return base + "|server_region_" + tag;
    }

    private static boolean hostMatchesAnyDomain(class_310 mc, List<String> domains) {
        String hostname = currentMultiplayerHostname(mc);
        if (hostname == null) {
            return false;
        }
        for (String domain : domains) {
            String d = domain.toLowerCase(Locale.ROOT);
            // The leading dot matches subdomains only, not hosts that merely end with the same
            // letters.
            if (hostname.equals(d) || hostname.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }

    /** Resolved multiplayer hostname without port (lowercase), or null for integrated single-player. */
    private static String currentMultiplayerHostname(class_310 mc) {
        class_642 multi = mc.method_1558();
        if (multi == null) {
            return null;
        }
        String hostPort = multi.field_3761;
        if (hostPort == null || hostPort.isEmpty()) {
            hostPort = multi.field_3752;
        }
        if (hostPort == null || hostPort.isEmpty()) {
            return null;
        }
        // Drops everything after the first ':' and lowercases, so host matching ignores the port
        // and case.
        return hostPort.split(":")[0].trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Stable logical session without scoreboard suffix.
     */
    public static String getBaseSessionKey(class_310 mc) {
        class_642 multi = mc.method_1558();
        if (multi != null) {
            // Fall back to the entry's other field when no address is set.
            String host = multi.field_3761;
            if (host == null || host.isEmpty()) {
                host = multi.field_3752;
            }
            if (host != null && !host.isEmpty()) {
                // The stored field is used as is, port and case included, so entries that differ
                // only in these get separate keys.
                return "mp|" + host;
            }
        }
        if (mc.method_1496()) {
            class_1132 integrated = mc.method_1576();
            if (integrated != null) {
                return "sp|" + integrated.method_27728().method_150();
            }
        }
        // HudSettingsScreen checks for this exact value to disable the scoreboard session button.
        return "unknown";
    }

    /**
     * Filesystem-safe stem derived from a session key.
     */
    public static String toFileStem(String sessionKey) {
        StringBuilder sb = new StringBuilder(sessionKey.length());
        for (int i = 0; i < sessionKey.length(); i++) {
            char c = sessionKey.charAt(i);
            // Every other character becomes '_', so distinct keys can share a stem; for example
            // "mp|a.b" and "mp|a_b" both give "mp_a_b".
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append('_');
            }
        }
        // Empty only when the session key is empty.
        if (sb.isEmpty()) {
            return "unknown";
        }
        if (sb.length() > 120) {
            // Keys over 120 characters become the hex hash of the original key, which is at most 8
            // characters.
            return Integer.toHexString(sessionKey.hashCode());
        }
        return sb.toString();
    }
}
