/*
 * Holds the Vanish tunables as mutable public static fields and keeps them in step with a
 * pretty-printed JSON file under the Forge config directory. load() writes defaults through save()
 * when the file is missing or parses to null. Otherwise it reads each key with a typed helper that
 * falls back per key, then calls save() so the file gains any missing keys. save() serializes the
 * current field values plus "_comment_" strings that load() never reads. If load() fails partway,
 * fields assigned before the failure keep their new values and later ones keep their previous
 * values.
 */
package com.example.dmzvanish.config;

import com.example.dmzvanish.DMZVanish;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Config de Vanish en config/dmzvanish/config.json, leida y escrita con Gson.
 * Si el archivo no existe al arrancar, load() lo crea con los valores por defecto.
 */
public final class VanishConfig {

    /**
     * Pretty printing writes one key per line, which keeps the file editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_DIR_NAME = "dmzvanish";
    private static final String CONFIG_FILE_NAME = "config.json";

    private VanishConfig() {}

    private static final int DEFAULT_CONFIG_VERSION = 1;

    /**
     * According to the text that save() writes, these are fractions of the maximum: 0.30 means
     * 30%, so 60 out of 200.
     */
    private static final double DEFAULT_KI_COST_PERCENT = 0.30;
    private static final double DEFAULT_STAMINA_COST_PERCENT = 0.30;
    private static final int DEFAULT_COOLDOWN_SECONDS = 10;
    private static final double DEFAULT_MAX_ACTIVATION_DISTANCE = 25.0;
    /**
     * At 20 ticks per second, 20 ticks is one second. This value is stored under the key
     * particleWindupTicks.
     */
    private static final int DEFAULT_WINDUP_TICKS = 20;
    private static final double DEFAULT_BEHIND_TARGET_OFFSET = 1.5;
    private static final boolean DEFAULT_BYPASS_COSTS_IN_CREATIVE_OR_SPECTATOR = true;
    private static final boolean DEFAULT_REQUIRE_LINE_OF_SIGHT = true;
    /**
     * Stored under crosshairAimTightness. Read as a cosine, 0.93 is roughly 21.6 degrees off
     * center, and 1.0 means dead center.
     */
    private static final double DEFAULT_CROSSHAIR_COS_THRESHOLD = 0.93;
    private static final int DEFAULT_PARTICLE_COUNT_PER_TICK = 10;
    private static final double DEFAULT_PARTICLE_RADIUS = 0.5;
    private static final double DEFAULT_PARTICLE_SPEED = 0.35;

    /**
     * Packed 0xRRGGBB with no alpha byte. save() prints 0xAAAAAA as "#AAAAAA".
     */
    private static final int[] DEFAULT_PARTICLE_COLORS = {
            0xFF_FF_FF, // white
            0xAA_AA_AA, // light gray
            0x55_55_55, // dark gray
            0x00_00_00  // black
    };

    /**
     * The path is resolved on every call rather than cached. It is config/dmzvanish/config.json
     * relative to the Forge config directory.
     */
    private static Path configPath() {
        Path dir = FMLPaths.CONFIGDIR.get().resolve(CONFIG_DIR_NAME);
        return dir.resolve(CONFIG_FILE_NAME);
    }

    // -------- Config values (public, acceso directo a los campos) --------
    public static int configVersion = DEFAULT_CONFIG_VERSION;
    public static double kiCostPercent = DEFAULT_KI_COST_PERCENT;
    public static double staminaCostPercent = DEFAULT_STAMINA_COST_PERCENT;
    public static int cooldownSeconds = DEFAULT_COOLDOWN_SECONDS;
    public static double maxActivationDistance = DEFAULT_MAX_ACTIVATION_DISTANCE;
    public static int windupTicks = DEFAULT_WINDUP_TICKS;
    public static double behindTargetOffset = DEFAULT_BEHIND_TARGET_OFFSET;
    public static boolean bypassCostsInCreativeOrSpectator = DEFAULT_BYPASS_COSTS_IN_CREATIVE_OR_SPECTATOR;
    public static boolean requireLineOfSight = DEFAULT_REQUIRE_LINE_OF_SIGHT;
    public static double crosshairCosThreshold = DEFAULT_CROSSHAIR_COS_THRESHOLD;
    public static int particleCountPerTick = DEFAULT_PARTICLE_COUNT_PER_TICK;
    public static double particleRadius = DEFAULT_PARTICLE_RADIUS;
    public static double particleSpeed = DEFAULT_PARTICLE_SPEED;
    /**
     * Until load() replaces it, this field refers to the same array object as
     * DEFAULT_PARTICLE_COLORS, so writing into its elements would also change the defaults.
     */
    public static int[] particleColors = DEFAULT_PARTICLE_COLORS;

    public static void load() {
        try {
            Path path = configPath();
            Path dir = path.getParent();
            // Creating the directory first lets both save() and the reader rely on the parent
            // existing.
            if (!Files.exists(dir)) Files.createDirectories(dir);

            // On first run the fields still hold their defaults, so save() writes exactly those
            // defaults and nothing is read.
            if (!Files.exists(path)) {
                save(); // genera el archivo con los valores por defecto
                return;
            }

            try (FileReader reader = new FileReader(path.toFile())) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                // Gson returns null for an empty file. Malformed JSON throws instead and is caught
                // by the handler at the end of load().
                if (root == null) {
                    DMZVanish.LOGGER.warn("[DMZVanish] config.json was empty/invalid, regenerating defaults.");
                    save();
                    return;
                }
                // A missing key falls back alone, but a non-numeric string such as "abc" throws
                // NumberFormatException. That aborts every later key and the rewrite.
                configVersion = getInt(root, "configVersion", DEFAULT_CONFIG_VERSION);
                kiCostPercent = getDouble(root, "kiCostPercent", DEFAULT_KI_COST_PERCENT);
                staminaCostPercent = getDouble(root, "staminaCostPercent", DEFAULT_STAMINA_COST_PERCENT);
                cooldownSeconds = getInt(root, "cooldownSeconds", DEFAULT_COOLDOWN_SECONDS);
                maxActivationDistance = getDouble(root, "maxActivationDistance", DEFAULT_MAX_ACTIVATION_DISTANCE);
                // Two JSON keys differ from the field names (particleWindupTicks,
                // crosshairAimTightness). They must match the keys written in save().
                windupTicks = getInt(root, "particleWindupTicks", DEFAULT_WINDUP_TICKS);
                behindTargetOffset = getDouble(root, "behindTargetOffset", DEFAULT_BEHIND_TARGET_OFFSET);
                bypassCostsInCreativeOrSpectator = getBoolean(root, "bypassCostsInCreativeOrSpectator", DEFAULT_BYPASS_COSTS_IN_CREATIVE_OR_SPECTATOR);
                requireLineOfSight = getBoolean(root, "requireLineOfSight", DEFAULT_REQUIRE_LINE_OF_SIGHT);
                crosshairCosThreshold = getDouble(root, "crosshairAimTightness", DEFAULT_CROSSHAIR_COS_THRESHOLD);
                particleCountPerTick = getInt(root, "particleCountPerTick", DEFAULT_PARTICLE_COUNT_PER_TICK);
                particleRadius = getDouble(root, "particleRadius", DEFAULT_PARTICLE_RADIUS);
                particleSpeed = getDouble(root, "particleSpeed", DEFAULT_PARTICLE_SPEED);

                // Colores como strings hex ("#RRGGBB"), con o sin '#'; un array vacio conserva los actuales.
                if (root.has("particleColorsHex") && root.get("particleColorsHex").isJsonArray()) {
                    JsonArray arr = root.getAsJsonArray("particleColorsHex");
                    int[] colors = new int[arr.size()];
                    for (int i = 0; i < arr.size(); i++) {
                        // For example, "#FF8800" becomes "FF8800" and then 16744448. Parsing as a
                        // long and casting means "FFFFFFFF" yields -1 rather than throwing. A
                        // non-hex entry throws before particleColors is touched, so the old colors
                        // survive.
                        String hex = arr.get(i).getAsString().replace("#", "");
                        colors[i] = (int) Long.parseLong(hex, 16);
                    }
                    // An empty array keeps the current colors, and the following save() writes
                    // them back into the file.
                    if (colors.length > 0) particleColors = colors;
                }
            }
            // Se reescribe el archivo para completar los campos que falten.
            save();
            // save() catches its own IOException, so this message appears even when the rewrite
            // failed.
            DMZVanish.LOGGER.info("[DMZVanish] Loaded config from {}", path);
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught as well, which covers JSON syntax errors and bad number
            // strings.
            DMZVanish.LOGGER.error("[DMZVanish] Failed to load config, using defaults.", e);
        }
    }

    /**
     * Writes the current field values, not the defaults, so any in-memory change made before the
     * call is persisted.
     */
    public static void save() {
        try {
            Path path = configPath();
            Path dir = path.getParent();
            if (!Files.exists(dir)) Files.createDirectories(dir);

            JsonObject root = new JsonObject();
            // Only the keys that load() reads matter. The "_comment_" entries are documentation
            // for whoever edits the file.
            root.addProperty("configVersion", configVersion);

            // --- Ki / Stamina costs ---
            root.addProperty("_comment_costs", "Percentages are 0.0-1.0 (0.30 = 30%) of the player's MAX ki/stamina, taken at time of activation.");
            root.addProperty("kiCostPercent", kiCostPercent);
            root.addProperty("staminaCostPercent", staminaCostPercent);

            // --- Timing / Range ---
            root.addProperty("_comment_cooldown", "Cooldown in seconds after a successful Vanish before it can be used again.");
            root.addProperty("cooldownSeconds", cooldownSeconds);
            root.addProperty("_comment_distance", "Maximum distance in blocks between the player and the target entity for Vanish to be usable.");
            root.addProperty("maxActivationDistance", maxActivationDistance);
            root.addProperty("_comment_windup", "How long (in ticks, 20 ticks = 1 second) the particle effect plays around the player BEFORE the teleport happens.");
            // The key name differs from the field name windupTicks and must match the key load()
            // reads.
            root.addProperty("particleWindupTicks", windupTicks);

            // --- Teleport behavior ---
            root.addProperty("_comment_offset", "How many blocks behind the target the player appears after teleporting.");
            root.addProperty("behindTargetOffset", behindTargetOffset);
            root.addProperty("bypassCostsInCreativeOrSpectator", bypassCostsInCreativeOrSpectator);
            root.addProperty("requireLineOfSight", requireLineOfSight);
            root.addProperty("_comment_aim", "How tight the 'looking at' cone is when no lock-on target is active. 1.0 = dead center only, lower = wider cone. Instant Transmission itself uses 0.93.");
            // The key name differs from the field name and must match the key load() reads.
            root.addProperty("crosshairAimTightness", crosshairCosThreshold);

            // --- Particles ---
            root.addProperty("_comment_particles", "Visual settings for the pre-teleport DMZ 'sparks_particle' rings surrounding the player. particleCountPerTick is per ring (there are 4 rings, feet to head) and controls density - particles are short-lived and continuously replaced each tick during the windup.");
            root.addProperty("particleCountPerTick", particleCountPerTick);
            root.addProperty("particleRadius", particleRadius);
            root.addProperty("particleSpeed", particleSpeed);

            JsonArray colorsArray = new JsonArray();
            for (int color : particleColors) {
                // Each color is zero-padded to six uppercase digits, so 0x000000 becomes
                // "#000000". The result round-trips through the hex parsing in load().
                colorsArray.add(String.format("#%06X", color));
            }
            root.add("particleColorsHex", colorsArray);

            // FileWriter truncates the file, so each save replaces its whole contents.
            try (FileWriter writer = new FileWriter(path.toFile())) {
                GSON.toJson(root, writer);
            }
        } catch (IOException e) {
            // Only IOException is handled here. A RuntimeException propagates to the caller, which
            // is load()'s catch when the call comes from load().
            DMZVanish.LOGGER.error("[DMZVanish] Failed to save config.", e);
        }
    }

    // Estos helpers devuelven el valor por defecto si la clave falta o no es un valor primitivo.
    private static int getInt(JsonObject obj, String key, int def) {
        // isJsonPrimitive also accepts strings, so "10" parses to 10 while "ten" throws
        // NumberFormatException.
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsInt() : def;
    }

    private static double getDouble(JsonObject obj, String key, double def) {
        // A numeric string such as "0.5" is parsed to 0.5 just like a bare number.
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsDouble() : def;
    }

    private static boolean getBoolean(JsonObject obj, String key, boolean def) {
        // Gson returns false for any string other than "true" (case-insensitive), so "yes" becomes
        // false instead of falling back to the default.
        return obj.has(key) && obj.get(key).isJsonPrimitive() ? obj.get(key).getAsBoolean() : def;
    }
}
