package com.example.dmzvanish.server;

import com.dragonminez.common.init.MainParticles;
import com.dragonminez.common.util.ITTeleportHelper;
import com.example.dmzvanish.config.VanishConfig;
import com.example.dmzvanish.init.MainVanishSounds;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Tracks "windup" teleports. When a vanish activates, we do not warp the player
 * the same tick - we start a configurable delay window so the particle burst
 * can play out before position changes.
 * <p>
 * Target entity is resolved by UUID on tick fire so a dead / unloaded target
 * simply cancels the teleport (with the player's resources already consumed).
 */
@Mod.EventBusSubscriber(modid = "dmzvanish")
public final class VanishPendingTeleports {

    /**
     * Immutable, so each tick's countdown replaces the map entry instead of mutating it.
     */
    private record Pending(UUID playerId, UUID targetId, int ticksRemaining) {}

    /**
     * Keyed by player UUID, so there is at most one pending teleport per player; schedule
     * overwrites any existing entry.
     */
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();

    private VanishPendingTeleports() {
    }

    public static boolean hasPending(ServerPlayer player) {
        return PENDING.containsKey(player.m_20148_());
    }

    public static void schedule(ServerPlayer player, LivingEntity target, int windupTicks) {
        // A negative windup clamps to 0, which teleports at once.
        int ticks = Math.max(0, windupTicks);
        PENDING.put(player.m_20148_(),
                new Pending(player.m_20148_(), target.m_20148_(), ticks));

        // Edge case: if windup is 0, resolve in the same call (outside a tick hook).
        if (ticks == 0) {
            // The entry was put first, so resolveByUUID finds it, removes it and teleports within
            // this call.
            resolve(player);
        }
    }

    /**
     * Drives the windup countdown and the per-tick particle burst. We emit
     * configurable "sparks" around the player's body volume on each tick of
     * the countdown - simulating a short-lived vertical column rather than a
     * flat ring.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) {
            return;
        }

        // ConcurrentHashMap iteration tolerates the puts and removes made inside this loop. Windup
        // 3 gives sparks on three ticks, then the teleport on the fourth.
        for (UUID playerId : PENDING.keySet()) {
            Pending pending = PENDING.get(playerId);
            if (pending == null) {
                continue;
            }

            // An entry at zero resolves on this tick without emitting sparks.
            if (pending.ticksRemaining() <= 0) {
                resolveByUUID(playerId);
                continue;
            }

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            ServerPlayer player = server != null
                    ? server.m_6846_().m_11259_(playerId)
                    : null;

            // The entry is dropped with no refund of the resources already spent.
            if (player == null || !player.m_6084_()) {
                PENDING.remove(playerId);
                continue;
            }

            spawnVanishSparks(player.m_284548_(), player);
            PENDING.put(playerId, new Pending(
                    pending.playerId(),
                    pending.targetId(),
                    pending.ticksRemaining() - 1));
        }
    }

    /**
     * Rings of particles stacked along the player's body height, dispersed
     * horizontally + slightly vertically. The rings expand with hero size
     * (width) so large characters produce a proportionally larger effect.
     */
    private static void spawnVanishSparks(ServerLevel level, ServerPlayer player) {
        double cx = player.m_20185_();
        double cz = player.m_20189_();
        double feetY = player.m_20186_();
        float bodyHeight = player.m_20206_();
        float bodyWidth = player.m_20205_();
        double ringRadius = VanishConfig.particleRadius + bodyWidth * 0.5;
        // At least one point per ring, even when the config value is zero or negative.
        int pointsPerRing = Math.max(1, VanishConfig.particleCountPerTick);
        int ringCount = 4;
        int[] colors = VanishConfig.particleColors;

        ThreadLocalRandom random = ThreadLocalRandom.current();

        SimpleParticleType spark = MainParticles.SPARKS.get();

        for (int ring = 0; ring < ringCount; ring++) {
            // With 4 rings, rings sit at 1/8, 3/8, 5/8 and 7/8 of body height; a height of 1.8
            // gives 0.225, 0.675, 1.125 and 1.575 above the feet.
            double ringHeight = feetY + bodyHeight * ((ring + 0.5) / ringCount);
            for (int i = 0; i < pointsPerRing; i++) {
                double angle = random.nextDouble() * 2.0 * Math.PI;
                // Radius jitters between 0.85 and 1.15 times ringRadius; ringRadius 0.8 spreads
                // points from 0.68 to 0.92.
                double r = ringRadius * (0.85 + random.nextDouble() * 0.3);
                double px = cx + Math.cos(angle) * r;
                double pz = cz + Math.sin(angle) * r;
                // Vertical jitter is within ±0.075 of the ring height.
                double py = ringHeight + (random.nextDouble() - 0.5) * 0.15;

                // particleColors must be non-empty, because nextInt(0) throws.
                int colorHex = colors[random.nextInt(colors.length)];
                // Colours are read as 0xRRGGBB; for example 0xFF8000 gives 1.0, about 0.502 and
                // 0.0.
                float rC = ((colorHex >> 16) & 0xFF) / 255.0f;
                float gC = ((colorHex >> 8)  & 0xFF) / 255.0f;
                float bC = (colorHex & 0xFF) / 255.0f;

                level.m_8767_(spark, px, py, pz, 0, rC, gC, bC, 1.0D);
            }
        }
    }

    private static void resolve(ServerPlayer player) {
        resolveByUUID(player.m_20148_());
    }

    private static void resolveByUUID(UUID playerId) {
        // Removing first means each schedule resolves at most once, and no early return below
        // leaves a stale entry.
        Pending pending = PENDING.remove(playerId);
        if (pending == null) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer player = server != null
                ? server.m_6846_().m_11259_(playerId)
                : null;

        if (player == null || !player.m_6084_()) {
            return;
        }

        Entity targetEntity = player.m_284548_().m_8791_(pending.targetId());
        if (!(targetEntity instanceof LivingEntity target) || !target.m_6084_()) {
            // Resources were consumed at activation, so a lost target still costs the player.
            player.m_5661_(
                    Component.m_237115_("gui.dmzvanish.fail.target_lost"),
                    true);
            return;
        }

        // Compute behind-target position: offset along the negative of target's
        // look direction (i.e. behind them). We use yaw in degrees -> radians.
        float targetYaw = target.m_146908_();
        double rad = Math.toRadians(targetYaw);
        double offset = VanishConfig.behindTargetOffset;
        double xOffset = -Math.sin(rad) * -offset;
        double zOffset =  Math.cos(rad) * -offset;

        double newX = target.m_20185_() + xOffset;
        double newY = target.m_20186_();
        double newZ = target.m_20189_() + zOffset;

        BlockPos desired = BlockPos.m_274561_(newX, newY, newZ);
        // If the spot behind the target is unsafe, a safe position is searched for around the
        // target instead.
        BlockPos safePos = ITTeleportHelper.isSafe(player.m_284548_(), desired)
                ? desired
                : ITTeleportHelper.findSafeTeleportPos(player.m_284548_(), target.m_20183_());

        if (player.m_20159_()) {
            player.m_8127_();
        }

        // Warp the player behind the target, facing the same way as the target.
        player.m_8999_(player.m_284548_(),
                safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5,
                targetYaw, player.m_146909_());

        // Play the arrival sound at the player's new position.
        player.m_284548_().m_6269_(null, player,
                MainVanishSounds.VANISH_TELEPORT.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
