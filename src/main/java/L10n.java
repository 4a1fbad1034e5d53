/*
 * Holds one immutable key-to-text map that reload() fills by loading en_us and then laying the
 * configured language over it, so keys missing from that language keep their English text. Each
 * language file is read through the class loader and again through the Fabric mod container path;
 * the second read overwrites the first for shared keys. get() returns the key itself for anything
 * missing, which callers use both as a visible fallback and as a missing-translation test. The
 * list of available languages comes from listing the lang directory in each mod root path.
 */
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Minimal client-side translations. Language JSON lives in the mod JAR: {@code assets/h_chunks/lang/}.
 */
public final class L10n {
    private static final Gson GSON = new Gson();
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();
    /**
     * Empty until reload() runs, so get() returns keys unchanged before then. reload replaces the
     * whole map rather than editing it.
     */
    private static Map<String, String> strings = Map.of();

    /** English first, then alphabetical by language code. */
    private static final Comparator<String> LANG_CODE_ORDER = (a, b) -> {
        if (a.equals(b)) {
            return 0;
        }
        // For example, ["fr_fr", "en_us", "de_de"] sorts to en_us, de_de, fr_fr.
        if ("en_us".equals(a)) {
            return -1;
        }
        if ("en_us".equals(b)) {
            return 1;
        }
        return a.compareTo(b);
    };

    private L10n() {
    }

    /**
     * Normalizes Minecraft-style codes ({@code EN_US}, {@code en-us}) to {@code en_us}.
     */
    public static String normalizeLangCode(String code) {
        if (code == null || code.isEmpty()) {
            return "en_us";
        }
        // "EN-US" becomes "en_us". Locale.ROOT keeps the lower-casing independent of the system
        // locale.
        return code.toLowerCase(Locale.ROOT).replace('-', '_');
    }

    /**
     * Language codes that have {@code assets/h_chunks/lang/<code>.json} in one of the mod's root paths.
     */
    public static List<String> getAvailableLanguageCodes() {
        List<String> list = new ArrayList<>();
        FabricLoader.getInstance().getModContainer("h_chunks").ifPresent(container -> {
            // Codes are gathered across all roots with duplicates skipped, so a language present
            // in two roots is listed once.
            for (Path root : container.getRootPaths()) {
                Path dir = root.resolve("assets/h_chunks/lang");
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> stream = Files.list(dir)) {
                    stream.filter(Files::isRegularFile).forEach(p -> {
                        String name = p.getFileName().toString();
                        if (!name.endsWith(".json")) {
                            return;
                        }
                        // Drops the five-character ".json" suffix, so "de_de.json" gives the stem
                        // "de_de".
                        String stem = name.substring(0, name.length() - 5).trim();
                        if (stem.isEmpty()) {
                            return;
                        }
                        String code = normalizeLangCode(stem);
                        if (!code.isEmpty() && !list.contains(code)) {
                            list.add(code);
                        }
                    });
                } catch (IOException ignored) {
                    // One unreadable root: keep the codes found in the others.
                }
            }
        });
        list.sort(LANG_CODE_ORDER);
        // An empty result, for example when no mod container is found, still offers en_us.
        if (list.isEmpty()) {
            return List.of("en_us");
        }
        return Collections.unmodifiableList(list);
    }

    public static void reload() {
        String selected = normalizeLangCode(HudConfig.INSTANCE.language);
        Map<String, String> map = new HashMap<>();
        // English goes in first even when no en_us file is listed, so the selected language
        // overrides only the keys it defines.
        mergeLangJson("en_us", map);
        List<String> avail = getAvailableLanguageCodes();
        // A selected code with no JSON file is ignored, which leaves English only.
        if (!"en_us".equals(selected) && avail.contains(selected)) {
            mergeLangJson(selected, map);
        }
        strings = Collections.unmodifiableMap(map);
    }

    private static void mergeLangJson(String lang, Map<String, String> into) {
        // Order matters: the Fabric path read runs second, so its values win for any key that both
        // sources return.
        mergeJsonFromClasspath(lang, into);
        mergeJsonFromFabric(lang, into);
    }

    private static void mergeJsonFromClasspath(String lang, Map<String, String> into) {
        String path = "assets/h_chunks/lang/" + lang + ".json";
        ClassLoader cl = L10n.class.getClassLoader();
        if (cl == null) {
            return;
        }
        try (InputStream in = cl.getResourceAsStream(path)) {
            if (in == null) {
                return;
            }
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                // Parsing completes before putAll, so a malformed file adds no keys at all rather
                // than a partial set.
                Map<String, String> loaded = GSON.fromJson(r, MAP_TYPE);
                if (loaded != null) {
                    into.putAll(loaded);
                }
            }
        } catch (Exception ignored) {
            // unreadable or malformed file is skipped
        }
    }

    private static void mergeJsonFromFabric(String lang, Map<String, String> into) {
        Optional<ModContainer> mod = FabricLoader.getInstance().getModContainer("h_chunks");
        if (mod.isEmpty()) {
            return;
        }
        Optional<Path> path = mod.get().findPath("assets/h_chunks/lang/" + lang + ".json");
        if (path.isEmpty()) {
            return;
        }
        // Files.newBufferedReader decodes UTF-8, the same charset as the class-loader read.
        try (Reader r = Files.newBufferedReader(path.get())) {
            Map<String, String> loaded = GSON.fromJson(r, MAP_TYPE);
            if (loaded != null) {
                into.putAll(loaded);
            }
        } catch (Exception ignored) {
            // unreadable or malformed file is skipped
        }
    }

    public static String get(String key) {
        // A missing key comes back unchanged, and langLabel in HudSettingsScreen compares against
        // this to detect an absent language name.
        return strings.getOrDefault(key, key);
    }

    public static String format(String key, Object... args) {
        // The translated text is the format pattern; a missing key uses the key itself as the
        // pattern.
        return String.format(get(key), args);
    }
}
