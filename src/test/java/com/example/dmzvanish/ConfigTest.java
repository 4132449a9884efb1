/*
 * Checks how VanishConfig reads config.json in the config directory: each test writes the file,
 * calls VanishConfig.load() and then inspects both the static fields and the JSON written back.
 * The fields are static and shared with VanishTest, so every test ends by loading an empty object
 * for defaults and then putting back the colour array saved before the test, which an empty object
 * does not reset.
 */
package com.example.dmzvanish;

import com.example.dmzvanish.config.VanishConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConfigTest {

    /**
     * Shared with VanishTest and LoadingTest, which reset through defaults() or check that the
     * file exists.
     */
    static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("dmzvanish/config.json");
    private int[] colors;

    /** Puts every value but the colours back to its default. */
    static void defaults() throws IOException {
        load("{}");
    }

    /**
     * Writes the JSON exactly as given, creating the folder on first use, reloads it, and returns
     * the file as VanishConfig left it, so callers see what it wrote back.
     */
    private static JsonObject load(String json) throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
        VanishConfig.load();
        return JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
    }

    @BeforeEach
    void keepColours() {
        colors = VanishConfig.particleColors;
    }

    @AfterEach
    void restore() throws IOException {
        defaults();
        VanishConfig.particleColors = colors;
    }

    @Test
    void readsTheUsersValuesAndWritesBackMissingKeys() throws IOException {
        // Keys left out must come back with their defaults. The colours show the parser taking a #
        // or none, either case, and an eight-digit value whose top byte survives as 0xFF000000.
        JsonObject written = load("{\"particleWindupTicks\": 5, \"bypassCostsInCreativeOrSpectator\": false,"
                + " \"crosshairAimTightness\": 0.5, \"particleColorsHex\": [\"#FF8000\", \"00ff00\", \"FF000000\"]}");
        assertEquals(5, VanishConfig.windupTicks);
        assertFalse(VanishConfig.bypassCostsInCreativeOrSpectator);
        // crosshairAimTightness in the file lands in crosshairCosThreshold.
        assertEquals(0.5, VanishConfig.crosshairCosThreshold);
        assertArrayEquals(new int[] {0xFF8000, 0x00FF00, 0xFF000000}, VanishConfig.particleColors);
        assertEquals(5, written.get("particleWindupTicks").getAsInt());
        // Absent from the input, so finding it at 25.0 proves the missing key was written back
        // with its default.
        assertEquals(25.0, written.get("maxActivationDistance").getAsDouble());
        assertEquals("#FF8000", written.getAsJsonArray("particleColorsHex").get(0).getAsString());
    }

    @Test
    void missingOrEmptyFileIsWrittenAnew() throws IOException {
        // With no file at all, load() must create one holding the defaults, such as a 20-tick
        // windup.
        Files.delete(FILE);
        VanishConfig.load();
        assertEquals(20, JsonParser.parseString(Files.readString(FILE)).getAsJsonObject().get("particleWindupTicks").getAsInt());
        // An empty file is treated the same way and ends up with the 0.30 ki cost.
        assertEquals(0.30, load("").get("kiCostPercent").getAsDouble());
    }

    @Test
    void emptyColourListKeepsTheColours() throws IOException {
        int[] before = VanishConfig.particleColors;
        load("{\"particleColorsHex\": []}");
        // assertSame: an empty list keeps the very same array object, not just equal colours.
        assertSame(before, VanishConfig.particleColors);
    }

    @Test
    void badValueStopsTheLoadWhereItStands() throws IOException {
        // Keys are applied in file order until the string given for cooldownSeconds fails:
        // kiCostPercent, before it, takes 0.5, maxActivationDistance, after it, stays 25.0, and
        // the file is left exactly as written.
        String json = "{\"kiCostPercent\": 0.5, \"cooldownSeconds\": \"soon\", \"maxActivationDistance\": 40}";
        load(json);
        assertEquals(0.5, VanishConfig.kiCostPercent);
        assertEquals(25.0, VanishConfig.maxActivationDistance);
        assertEquals(json, Files.readString(FILE));
    }
}
