// The start: plays the loader's and the game's part to load the mod, set a world up and play one Vanish.
package com.example.dmzvanish.example;

import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.example.dmzvanish.DMZVanish;
import com.example.dmzvanish.client.VanishKeybind;
import com.example.dmzvanish.server.VanishPendingTeleports;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * main runs the whole path once: load() constructs the mod and posts the loader's events, world()
 * builds a server, player and two mobs on top of that, press() queues a key click and ticks the
 * client, and windup() ticks the server until the pending teleport clears. load() runs at most
 * once per JVM, while each world() call sets a new current server and rebinds the client player.
 */
public final class VanishExample {

    /**
     * Holds the key-mapping event from the first load() that got through every post; once set,
     * later calls reuse it instead of constructing the mod again.
     */
    private static RegisterKeyMappingsEvent controls;

    /** A single-player world: the server, its player (also the client's) with its stats, and two mobs ahead. */
    public record World(MinecraftServer server, ServerPlayer player, StatsData stats, LivingEntity target, LivingEntity other) {}

    private VanishExample() {}

    /** Constructs the mod as the loader does, on a fresh mod bus, for the given side. */
    public static IEventBus construct(Dist dist) {
        // Set before the constructor runs, so any side check during construction sees the side
        // asked for; LoadingTest builds a DEDICATED_SERVER mod this way and gets no key mapping.
        FMLEnvironment.dist = dist;
        IEventBus modBus = new EventBus();
        // Installed in the loading context ahead of construction, so anything that asks the
        // context for the mod bus during new DMZVanish() gets this fresh bus.
        FMLJavaModLoadingContext.get().modEventBus = modBus;
        // The instance itself is dropped; what lasts is what its constructor hooked onto the bus.
        new DMZVanish();
        return modBus;
    }

    /** Loads the mod once on the client, in the loader's order; returns the controls registered. */
    public static synchronized RegisterKeyMappingsEvent load() throws IOException, URISyntaxException, ClassNotFoundException {
        // Together with synchronized, this check makes repeated or concurrent callers share one
        // load.
        if (controls != null) return controls;
        IEventBus modBus = construct(Dist.CLIENT);
        // The host mod is not constructed here, so its particle register is put on this bus by
        // hand; once RegisterEvent is posted below, MainParticles.SPARKS resolves for the windup
        // sparks.
        MainParticles.PARTICLE_TYPES.register(modBus);
        // Each class of the mod marked @Mod.EventBusSubscriber listens on the game bus.
        Path root = Path.of(DMZVanish.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Walks the mod's package folder and all its subfolders, so client, server and example
        // classes are all scanned.
        try (Stream<Path> files = Files.walk(root.resolve(DMZVanish.class.getPackageName().replace('.', '/')))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                // Turns the relative path into a binary class name, e.g.
                // com/example/dmzvanish/client/VanishKeybind.class becomes
                // com.example.dmzvanish.client.VanishKeybind.class; nested classes keep their $
                // form, which Class.forName accepts.
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                // Cuts the 6 characters of ".class"; initialize=false loads the class for the
                // annotation check without running its static initializer.
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, VanishExample.class.getClassLoader());
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
            }
        }
        // Posted in the loader's order: registries first, so deferred objects such as the sparks
        // and the teleport sound resolve, then key mappings, then common and client setup.
        modBus.post(new RegisterEvent());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        // Cached only after every post returned, so an exception mid-load leaves controls null and
        // the next call starts over on a new bus.
        return controls = keys;
    }

    /**
     * Builds a new single-player world on every call after making sure the mod is loaded; tests
     * call it once per test to start over.
     */
    public static World world() throws Exception {
        load();
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        // The player stands at x 0.5, z 0.5 with yaw 0, where the tests expect to find it after a
        // vanish fails.
        ServerPlayer player = spawn(server, new ServerPlayer(UUID.randomUUID()), 0.5, 0.5, 0);
        StatsData stats = new StatsData();
        // Level 1 in both skills: with either one at 0 the client sends nothing and the server
        // refuses without a message.
        stats.getSkills().setSkillLevel("kicontrol", 1);
        stats.getSkills().setSkillLevel("sprint", 1);
        // The chained assignment fills each pool to its maximum; at the default config a vanish
        // takes 300 ki and 150 stamina, leaving the 700 and 350 the tests check.
        stats.maxEnergy = stats.getResources().energy = 1000;
        stats.maxStamina = stats.getResources().stamina = 500;
        // The client player shares the server player's UUID, so the client and the server are
        // talking about the same player.
        LocalPlayer local = new LocalPlayer(player.m_20148_());
        Minecraft.m_91087_().f_91074_ = local;
        // No open screen; with one open, a key press sends nothing.
        Minecraft.m_91087_().f_91080_ = null;
        // The one StatsData object goes to both sides, so ki and cooldowns the server changes are
        // what the client's checks read next, with no sync needed.
        StatsProvider.attach(player, stats);
        StatsProvider.attach(local, stats);
        // Lock-on is static and may still hold a mob from an earlier world; null leaves the choice
        // to the crosshair.
        LockOnEvent.setLockedTarget(null);
        // The player faces +Z; the target stands on the crosshair facing -X, the other mob off to the side.
        LivingEntity target = spawn(server, new LivingEntity(UUID.randomUUID()), 0.5, 8.5, 90);
        LivingEntity other = spawn(server, new LivingEntity(UUID.randomUUID()), 2.5, 6.5, 0);
        return new World(server, player, stats, target, other);
    }

    /**
     * Sets only x, z and yaw, leaving y as the entity starts with, and adds the entity to the
     * server's level, from which tests remove entities to make them leave.
     */
    private static <T extends Entity> T spawn(MinecraftServer server, T entity, double x, double z, float yRot) {
        entity.x = x;
        entity.z = z;
        entity.yRot = yRot;
        server.level.add(entity);
        return entity;
    }

    /** The player presses the Vanish key; the client ticks once. */
    public static void press() {
        // click() queues one press; only the END phase of the client tick acts on it, as the
        // START-phase case in VanishTest shows.
        VanishKeybind.VANISH_KEY.click();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Ticks the server while the player's vanish is pending; returns the sparks sent on each tick. */
    public static List<Integer> windup(World world) {
        // One count per server tick: how much the level's particle list grew during that tick.
        List<Integer> sparks = new ArrayList<>();
        // Checked before each tick, so the tick that clears the pending entry is counted last;
        // with the default 20-tick windup that gives twenty 40s and then a 0. With nothing pending
        // at the start the list is empty, and an entry that never clears keeps this loop running.
        while (VanishPendingTeleports.hasPending(world.player())) {
            int before = world.server().level.particles.size();
            world.server().tick();
            sparks.add(world.server().level.particles.size() - before);
        }
        return sparks;
    }

    private static String at(Entity entity) {
        return String.format("(%.2f, %.2f, %.2f) yaw %.0f", entity.x, entity.y, entity.z, entity.yRot);
    }

    private static String resources(StatsData stats) {
        return String.format("ki %.0f/%.0f, stamina %.0f/%.0f", stats.getResources().energy, stats.maxEnergy,
                stats.getResources().stamina, stats.maxStamina);
    }

    /**
     * load() here and again inside world() constructs the mod only once, since the second call
     * returns the cached event.
     */
    public static void main(String[] args) throws Exception {
        RegisterKeyMappingsEvent keys = load();
        World world = world();
        System.out.println("Config: " + FMLPaths.CONFIGDIR.get().resolve("dmzvanish/config.json").toAbsolutePath());
        keys.mappings.forEach(key -> System.out.printf("Key mapping: %s on key %d, category %s, context %s%n",
                key.name, key.key, key.category, key.conflictContext));
        System.out.println("Before: " + resources(world.stats()) + "; player at " + at(world.player()));
        System.out.println("Target at " + at(world.target()) + "; other mob at " + at(world.other()));
        press();
        System.out.println("Pressed: cooldown " + world.stats().getCooldowns().getCooldown("VanishCooldown")
                + " ticks; " + resources(world.stats()));
        System.out.println("Sparks sent on each windup tick: " + windup(world));
        System.out.println("After: player at " + at(world.player()) + "; target at " + at(world.target()));
        world.server().level.sounds.forEach(sound -> System.out.println("Sound: " + sound.event().location()
                + " (" + sound.source() + ") at " + sound.position()));
        System.out.println("Action bar: " + world.player().actionBar);
        // The second press comes about 21 ticks after the first, while some 179 of its 200
        // cooldown ticks remain, so the printout shows the refusal rather than a second vanish.
        press();
        System.out.println("Pressed again: action bar " + world.player().actionBar);
    }
}
