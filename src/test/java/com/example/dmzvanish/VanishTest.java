/*
 * Plays the vanish through the example world, started either by a key press or by a message sent
 * straight down the channel and followed by server ticks. Results are read from the player's
 * position, ki, stamina and cooldown, from the action-bar keys, and from the particles and sounds
 * the level records. Each test starts from a fresh world() and ends by reloading the default
 * config, so tests set VanishConfig fields directly. At the defaults a vanish costs 300 ki and 150
 * stamina, sets a 200-tick cooldown, and winds up for 20 ticks of 40 sparks before landing behind
 * the chosen target.
 */
package com.example.dmzvanish;

import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.ResourceSyncS2C;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.example.dmzvanish.client.VanishKeybind;
import com.example.dmzvanish.config.VanishConfig;
import com.example.dmzvanish.example.VanishExample;
import com.example.dmzvanish.init.MainVanishSounds;
import com.example.dmzvanish.network.VanishActivateC2S;
import com.example.dmzvanish.network.VanishNetwork;
import com.example.dmzvanish.server.VanishPendingTeleports;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import static org.junit.jupiter.api.Assertions.*;

class VanishTest {

    private VanishExample.World world;
    private ServerPlayer player;
    private StatsData stats;

    @BeforeEach
    void setUp() throws Exception {
        world = VanishExample.world();
        player = world.player();
        stats = world.stats();
        // A click left unconsumed by another test's tick is dropped.
        while (VanishKeybind.VANISH_KEY.m_90859_()) {
        }
    }

    @AfterEach
    void restore() throws Exception {
        // Tests change VanishConfig's static fields directly; reloading the defaults keeps one
        // test's settings from reaching the next.
        ConfigTest.defaults();
    }

    /**
     * Sends the activation straight to the server, skipping the client's key, screen and skill
     * checks; null lets the server pick the crosshair target.
     */
    private static void send(UUID target) {
        VanishNetwork.CHANNEL.sendToServer(new VanishActivateC2S(target));
    }

    /**
     * Action-bar messages as their translation keys, in the order they were sent.
     */
    private List<String> actionBar() {
        return player.actionBar.stream().map(Component::key).toList();
    }

    /** A player target with its own stats, standing where the other mob stands. */
    private ServerPlayer rival(Consumer<StatsData> flags) {
        ServerPlayer rival = new ServerPlayer(UUID.randomUUID());
        rival.x = world.other().x;
        rival.z = world.other().z;
        world.server().level.add(rival);
        StatsData rivalStats = new StatsData();
        flags.accept(rivalStats);
        StatsProvider.attach(rival, rivalStats);
        return rival;
    }

    @Test
    void keyPressPaysThenTeleportsBehindTheCrosshairTarget() {
        VanishExample.press();
        // Paid on the press itself, before any windup: 1000 ki and 500 stamina drop to 700 and
        // 350.
        assertEquals(700, stats.getResources().getCurrentEnergy());
        assertEquals(350, stats.getResources().getCurrentStamina());
        // The newest message sent is the resource sync, so the client learns the new ki at once.
        ResourceSyncS2C sync = (ResourceSyncS2C) NetworkHandler.SENT.get(NetworkHandler.SENT.size() - 1);
        assertEquals(700, sync.energy);
        assertEquals(200, stats.getCooldowns().getCooldown("VanishCooldown"));
        // 20 windup ticks of 40 sparks each, then the tick that teleports, which sends none.
        List<Integer> sparks = new ArrayList<>(Collections.nCopies(20, 40));
        sparks.add(0);
        assertEquals(sparks, VanishExample.windup(world));
        // The target stands at x 0.5, z 8.5 facing -X (yaw 90), so x 2.5 is two blocks on its back
        // side; the player takes the target's yaw and faces the way it does.
        assertEquals(new Vec3(2.5, 0, 8.5), player.m_20182_());
        assertEquals(90, player.yRot);
        // The teleport sound plays at the landing spot, in the PLAYERS category.
        ServerLevel.Sound sound = world.server().level.sounds.get(0);
        assertSame(MainVanishSounds.VANISH_TELEPORT.get(), sound.event());
        assertEquals(SoundSource.PLAYERS, sound.source());
        assertEquals(new Vec3(2.5, 0, 8.5), sound.position());
        assertTrue(player.actionBar.isEmpty());
    }

    @Test
    void keyPressCarriesTheLockOnTarget() {
        // A usable lock-on wins over the crosshair: the other mob at z 6.5 faces +Z (yaw 0), and
        // the player lands one block behind it at z 5.5.
        LockOnEvent.setLockedTarget(world.other());
        VanishExample.press();
        VanishExample.windup(world);
        assertEquals(new Vec3(2.5, 0, 5.5), player.m_20182_());
    }

    @Test
    void activationMessageSurvivesTheWire() {
        // Each id is encoded, decoded and encoded again; the second buffer must start with a flag
        // telling whether an id follows, then carry the id itself.
        for (UUID id : new UUID[] {UUID.randomUUID(), null}) {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            new VanishActivateC2S(id).toBytes(buf);
            FriendlyByteBuf again = new FriendlyByteBuf(Unpooled.buffer());
            new VanishActivateC2S(buf).toBytes(again);
            assertEquals(id != null, again.readBoolean());
            if (id != null) assertEquals(id, again.m_130259_());
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"screen", "kicontrol", "sprint", "charging", "start phase", "no click"})
    void clientSendsNothing(String reason) {
        // Each case breaks one client-side condition: an open screen, a needed skill at 0, a
        // charging technique, the START tick phase, or no click at all. Any one of them keeps the
        // message from being sent, and none of them shows a message.
        switch (reason) {
            case "screen" -> Minecraft.m_91087_().f_91080_ = new Screen();
            case "charging" -> stats.getTechniques().charging = true;
            case "kicontrol", "sprint" -> stats.getSkills().setSkillLevel(reason, 0);
            default -> { }
        }
        if (!reason.equals("no click")) VanishKeybind.VANISH_KEY.click();
        TickEvent.Phase phase = reason.equals("start phase") ? TickEvent.Phase.START : TickEvent.Phase.END;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
        assertFalse(VanishPendingTeleports.hasPending(player));
        assertTrue(player.actionBar.isEmpty());
    }

    @ParameterizedTest
    @ValueSource(strings = {"charging", "cooldown", "no_target", "too_far", "no_ki", "no_stamina"})
    void serverRefusesWithItsMessage(String reason) {
        LivingEntity target = world.target();
        switch (reason) {
            case "charging" -> stats.getTechniques().charging = true;
            case "cooldown" -> stats.getCooldowns().setCooldown("VanishCooldown", 5);
            // Yaw 180 faces -Z, which puts both mobs behind the player.
            case "no_target" -> player.yRot = 180;
            // 299 is one short of the 300 ki cost, and 149 one short of the 150 stamina cost.
            case "no_ki" -> stats.getResources().energy = 299;
            case "no_stamina" -> stats.getResources().stamina = 149;
            default -> {
                // Centre at eye height 24.9 blocks ahead, feet 3.47 blocks lower: in range by eye, not by feet.
                target.height = 10;
                target.y = -3.47;
                target.z = 25.4;
                // Without this, the other mob could be picked in the target's place.
                world.other().alive = false;
            }
        }
        send(null);
        assertEquals(List.of("gui.dmzvanish.fail." + reason), actionBar());
        assertFalse(VanishPendingTeleports.hasPending(player));
        // Nothing is charged on a refusal; only no_ki shows a value other than 1000, the 299 it
        // set.
        assertEquals(reason.equals("no_ki") ? 299 : 1000, stats.getResources().getCurrentEnergy());
    }

    @ParameterizedTest
    @ValueSource(strings = {"kicontrol", "sprint", "pending"})
    void serverRefusesSilently(String reason) {
        // In the pending case the first send is accepted, and the second, sent while its windup
        // runs, is dropped without a message or a second charge, leaving the 700 from the first.
        // The skill cases are dropped before anything is charged.
        boolean pending = reason.equals("pending");
        if (pending) send(null);
        else stats.getSkills().setSkillLevel(reason, 0);
        send(null);
        assertTrue(player.actionBar.isEmpty());
        assertEquals(pending, VanishPendingTeleports.hasPending(player));
        assertEquals(pending ? 700 : 1000, stats.getResources().getCurrentEnergy());
    }

    @ParameterizedTest
    @ValueSource(strings = {"dead", "far", "cloaked", "blocked"})
    void unusableLockOnFallsBackToTheCrosshair(String why) {
        // dead and far reuse the other mob, while cloaked and blocked need a player rival with
        // that flag; z 40 lies past the default 25-block reach.
        LivingEntity locked = switch (why) {
            case "cloaked" -> rival(s -> s.antiKiCloak = true);
            case "blocked" -> rival(s -> s.instantTransmissionBlocked = true);
            default -> world.other();
        };
        if (why.equals("dead")) locked.alive = false;
        if (why.equals("far")) locked.z = 40;
        LockOnEvent.setLockedTarget(locked);
        VanishExample.press();
        VanishExample.windup(world);
        // Each unusable lock-on is ignored and the crosshair target is taken, so the player lands
        // behind it as if nothing were locked.
        assertEquals(new Vec3(2.5, 0, 8.5), player.m_20182_());
    }

    @Test
    void crosshairTargetMustLieInsideTheCone() {
        // With the target dead, the only candidate is the other mob moved to x 6.5. From the
        // player at (0.5, 0.5) it lies at (6, 6), whose cosine with straight ahead is 6/√72 ≈
        // 0.707: outside the default cone, but inside one of 0.6.
        world.target().alive = false;
        world.other().x = 6.5;
        send(null);
        assertEquals(List.of("gui.dmzvanish.fail.no_target"), actionBar());
        VanishConfig.crosshairCosThreshold = 0.6;
        send(null);
        assertTrue(VanishPendingTeleports.hasPending(player));
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void wallHidesTheCrosshairTargetWhenTheConfigAsks(boolean requireLineOfSight) {
        VanishConfig.requireLineOfSight = requireLineOfSight;
        // The block spans x 0–1, z 4–5 at y 1 and cuts the straight line to the target at x 0.5,
        // but not the line to the other mob, which crosses those z values at x 1.67–2.0. With line
        // of sight required, the other mob is picked and the player lands behind it at z 5.5.
        world.server().level.solidBlocks.add(new BlockPos(0, 1, 4));
        send(null);
        VanishExample.windup(world);
        assertEquals(requireLineOfSight ? new Vec3(2.5, 0, 5.5) : new Vec3(2.5, 0, 8.5), player.m_20182_());
    }

    @ParameterizedTest
    @ValueSource(strings = {"CREATIVE", "SPECTATOR", "CREATIVE paying"})
    void creativeAndSpectatorSkipCostsAndCooldownWhenTheConfigSays(String mode) {
        // With the bypass on, nothing is paid and the 5-tick cooldown neither blocks the vanish
        // nor gets replaced; CREATIVE paying turns the bypass off and pays the usual 300 ki and
        // 200-tick cooldown.
        boolean pays = mode.endsWith("paying");
        player.gameMode = GameType.valueOf(mode.split(" ")[0]);
        VanishConfig.bypassCostsInCreativeOrSpectator = !pays;
        if (!pays) stats.getCooldowns().setCooldown("VanishCooldown", 5);
        send(null);
        assertTrue(VanishPendingTeleports.hasPending(player));
        assertEquals(pays ? 700 : 1000, stats.getResources().getCurrentEnergy());
        assertEquals(pays ? 200 : 5, stats.getCooldowns().getCooldown("VanishCooldown"));
    }

    @Test
    void negativeCooldownSetsNone() {
        // A negative cooldown still charges 300 ki but records no cooldown at all.
        VanishConfig.cooldownSeconds = -1;
        send(null);
        assertEquals(700, stats.getResources().getCurrentEnergy());
        assertFalse(stats.getCooldowns().hasCooldown("VanishCooldown"));
    }

    @Test
    void sparksFormFourRingsInTheConfigColours() {
        // One colour and a count of 1 give 4 particles on the first windup tick, one per ring.
        VanishConfig.particleColors = new int[] {0xFF8000};
        VanishConfig.particleCountPerTick = 1;
        send(null);
        world.server().tick();
        List<ServerLevel.Particle> sent = world.server().level.particles;
        assertEquals(4, sent.size());
        for (int ring = 0; ring < 4; ring++) {
            ServerLevel.Particle spark = sent.get(ring);
            assertSame(MainParticles.SPARKS.get(), spark.type());
            // Ring heights follow 1.8·(ring+0.5)/4, which gives 0.225, 0.675, 1.125 and 1.575,
            // each within 0.0751; the radius is 0.8 around the player's x and z of 0.5, within
            // 0.121.
            assertEquals(1.8 * (ring + 0.5) / 4, spark.y(), 0.0751);
            assertEquals(0.8, Math.hypot(spark.x() - 0.5, spark.z() - 0.5), 0.121);
            // The colour rides in dx, dy and dz as fractions: 0xFF8000 gives 1, 128/255 and 0.
            assertArrayEquals(new double[] {1, 128 / 255.0, 0}, new double[] {spark.dx(), spark.dy(), spark.dz()}, 1e-6);
        }
    }

    @Test
    void zeroWindupDismountsAndTeleportsAtOnce() {
        // With no windup the vanish completes inside the send: no pending entry, the player leaves
        // its vehicle and lands behind the target, and no sparks are sent.
        VanishConfig.windupTicks = 0;
        player.vehicle = world.other();
        send(null);
        assertFalse(VanishPendingTeleports.hasPending(player));
        assertFalse(player.m_20159_());
        assertEquals(new Vec3(2.5, 0, 8.5), player.m_20182_());
        assertTrue(world.server().level.particles.isEmpty());
    }

    @Test
    void blockedSpotBehindTheTargetGivesASafeOneAboveIt() {
        // Block (2,1,8) stands in the spot behind the target at y 1, and (0,0,8) is solid under
        // the target's own x and z; the player ends up at (0.5, 1, 8.5), on top of that block.
        VanishConfig.windupTicks = 0;
        world.server().level.solidBlocks.add(new BlockPos(2, 1, 8));
        world.server().level.solidBlocks.add(new BlockPos(0, 0, 8));
        send(null);
        assertEquals(new Vec3(0.5, 1, 8.5), player.m_20182_());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void targetThatDiedOrLeftIsLost(boolean died) {
        // The target dies or leaves mid-windup: the vanish ends with target_lost, and the player
        // never moves from where it spawned.
        send(null);
        if (died) world.target().alive = false;
        else world.server().level.entities.remove(world.target());
        VanishExample.windup(world);
        assertEquals(List.of("gui.dmzvanish.fail.target_lost"), actionBar());
        assertEquals(new Vec3(0.5, 0, 0.5), player.m_20182_());
    }

    @Test
    void playerWhoLeftIsDropped() {
        // The player itself leaves the level: on the next tick its pending entry is dropped before
        // any sparks are sent.
        send(null);
        world.server().level.entities.remove(player);
        world.server().tick();
        assertFalse(VanishPendingTeleports.hasPending(player));
        assertTrue(world.server().level.particles.isEmpty());
    }
}
