/*
 * Checks what loading leaves behind: listeners that act on a key press, the key mapping on the
 * client only, English names for the translation keys, the registered teleport sound with its
 * asset, and the network channel's name and protocol. Loading goes through VanishExample, whose
 * load() runs once per JVM, so all these tests share one loaded mod.
 */
package com.example.dmzvanish;

import com.example.dmzvanish.client.VanishKeybind;
import com.example.dmzvanish.example.VanishExample;
import com.example.dmzvanish.init.MainVanishSounds;
import com.example.dmzvanish.network.VanishNetwork;
import com.example.dmzvanish.server.VanishPendingTeleports;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LoadingTest {

    /**
     * Reads a JSON asset from the classpath as UTF-8; a missing resource ends in an exception
     * rather than a failed assertion.
     */
    private static JsonObject json(String resource) {
        return JsonParser.parseReader(new InputStreamReader(
                LoadingTest.class.getResourceAsStream("/assets/dmzvanish/" + resource), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    void loaderConstructsTheModAndItsListenersRun() throws Exception {
        // A world implies a finished load, after which the config file must exist on disk; one
        // press then leaves a pending vanish, and the first server tick of its windup sends
        // particles.
        VanishExample.World world = VanishExample.world();
        assertTrue(ConfigTest.FILE.toFile().isFile());
        VanishExample.press();
        assertTrue(VanishPendingTeleports.hasPending(world.player()));
        world.server().tick();
        assertFalse(world.server().level.particles.isEmpty());
    }

    @Test
    void keyMappingIsRegisteredOnTheClientOnly() throws Exception {
        RegisterKeyMappingsEvent controls = VanishExample.load();
        // List equality: exactly one mapping, the mod's own.
        assertEquals(List.of(VanishKeybind.VANISH_KEY), controls.mappings);
        assertEquals("key.dmzvanish.vanish", VanishKeybind.VANISH_KEY.name);
        assertEquals(89, VanishKeybind.VANISH_KEY.key);
        assertEquals("key.categories.dmzvanish", VanishKeybind.VANISH_KEY.category);
        assertEquals(KeyConflictContext.IN_GAME, VanishKeybind.VANISH_KEY.conflictContext);
        RegisterKeyMappingsEvent server = new RegisterKeyMappingsEvent();
        // A second mod built for DEDICATED_SERVER on its own bus; posting the event straight to
        // that bus must add nothing.
        VanishExample.construct(Dist.DEDICATED_SERVER).post(server);
        // Put back before the assertion, so that a failure still leaves the client side set for
        // tests that run later in the same JVM.
        FMLEnvironment.dist = Dist.CLIENT;
        assertTrue(server.mappings.isEmpty());
    }

    @Test
    void everyTranslationKeyHasItsEnglishName() {
        JsonObject lang = json("lang/en_us.json");
        for (String key : List.of("key.dmzvanish.vanish", "key.categories.dmzvanish", "charging", "cooldown",
                "no_target", "too_far", "no_ki", "no_stamina", "target_lost")) {
            // Fail reasons are looked up under the gui.dmzvanish.fail. prefix unless the bare name
            // exists, so no_ki needs gui.dmzvanish.fail.no_ki, while key.dmzvanish.vanish is found
            // directly.
            assertTrue(lang.has(key) || lang.has("gui.dmzvanish.fail." + key), key);
        }
    }

    @Test
    void teleportSoundIsRegisteredAndNamed() throws Exception {
        VanishExample.load();
        // Needs load(), whose RegisterEvent fills the registry; the registry must hand back the
        // very object the mod holds.
        assertSame(MainVanishSounds.VANISH_TELEPORT.get(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("dmzvanish", "vanish_teleport")));
        // The first entry in sounds.json must name dmzvanish:vanish_teleport, which resolves to
        // the ogg checked next.
        assertEquals("dmzvanish:vanish_teleport",
                json("sounds.json").getAsJsonObject("vanish_teleport").getAsJsonArray("sounds").get(0).getAsString());
        assertNotNull(LoadingTest.class.getResource("/assets/dmzvanish/sounds/vanish_teleport.ogg"));
    }

    @Test
    void channelIsMainAtProtocolOne() {
        assertEquals(new ResourceLocation("dmzvanish", "main"), VanishNetwork.CHANNEL.name);
        assertEquals("1", VanishNetwork.CHANNEL.version.get());
        // Both sides accept protocol 1 and both reject 2.
        assertTrue(VanishNetwork.CHANNEL.serverAccepts.test("1") && VanishNetwork.CHANNEL.clientAccepts.test("1"));
        assertFalse(VanishNetwork.CHANNEL.serverAccepts.test("2") || VanishNetwork.CHANNEL.clientAccepts.test("2"));
    }
}
