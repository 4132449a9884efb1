package com.example.dmzvanish.network;

import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.ResourceSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.util.TransformationsHelper;
import com.example.dmzvanish.config.VanishConfig;
import com.example.dmzvanish.server.VanishPendingTeleports;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: user pressed the vanish keybind.
 * <p>
 * Auto-target: the packet carries an optional {@link #lockedTargetId}. If it is
 * null or no longer valid, we fall back to the player's crosshair target
 * (within {@link VanishConfig#maxActivationDistance}). If no entity is found
 * in range, fail "no_target".
 */
public class VanishActivateC2S {

    private final UUID lockedTargetId;

    public VanishActivateC2S(UUID lockedTargetId) {
        this.lockedTargetId = lockedTargetId;
    }

    public VanishActivateC2S(FriendlyByteBuf buf) {
        // The leading boolean says whether a UUID follows. It must mirror toBytes exactly, or the
        // buffer is misread.
        this.lockedTargetId = buf.readBoolean() ? buf.m_130259_() : null;
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(this.lockedTargetId != null);
        if (this.lockedTargetId != null) {
            buf.m_130077_(this.lockedTargetId);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            StatsProvider.get(StatsCapability.INSTANCE, player).ifPresent(data -> {
                handleOnServer(player, data);
            });
        });
        // Marked handled right away; the actual work runs later on the queued task.
        ctx.get().setPacketHandled(true);
    }

    /**
     * Fires a user-facing failure reason to the player's action bar.
     * Keep these strings short, translation-keyed if possible.
     */
    private static void fail(ServerPlayer player, String reason) {
        player.m_5661_(
                Component.m_237115_("gui.dmzvanish.fail." + reason),
                true);
    }

    private void handleOnServer(ServerPlayer player, StatsData data) {
        // Missing either skill is a silent refusal, with no action-bar message.
        if (data.getSkills().getSkillLevel("kicontrol") <= 0
                || data.getSkills().getSkillLevel("sprint") <= 0) {
            return;
        }

        // Vanishing is not allowed while a technique is charging.
        if (data.getTechniques().isTechniqueCharging()) {
            fail(player, "charging");
            return;
        }

        // Double-fire guard: if a vanish is already pending for this player, swallow.
        if (VanishPendingTeleports.hasPending(player)) {
            return;
        }

        // In bypass mode, the cooldown check, both cost checks, the deductions and setting a new
        // cooldown are all skipped.
        boolean bypassCosts = VanishConfig.bypassCostsInCreativeOrSpectator
                && (player.m_7500_() || player.m_5833_());

        if (!bypassCosts && data.getCooldowns().hasCooldown("VanishCooldown")) {
            fail(player, "cooldown");
            return;
        }

        ServerLevel level = player.m_284548_();
        LivingEntity finalTarget = null;
        double range = VanishConfig.maxActivationDistance;
        Vec3 eyePos = player.m_20299_(1.0f);
        // Normalised so that a dot product with another unit vector is the cosine of the angle
        // between them.
        Vec3 viewVec = player.m_20252_(1.0f).m_82541_();

        // 1. Client provided a locked target - trust it if still alive, not blocked and in range.
        if (this.lockedTargetId != null) {
            // Looked up only in `level`, so an id that does not resolve there falls through to the
            // crosshair search.
            Entity maybeTarget = level.m_8791_(this.lockedTargetId);
            // Unlike the fallback, a locked target skips the line-of-sight and crosshair-cone
            // tests.
            if (maybeTarget instanceof LivingEntity le
                    && le != player
                    && le.m_6084_()
                    && !isBlockedPlayerTarget(data, le)
                    && player.m_20270_(le) <= range) {
                finalTarget = le;
            }
        }

        // 2. Fallback: auto-pick the LivingEntity within range that is best aligned
        //    with the crosshair line. This makes targetless vanish forgiving while
        //    still respecting the player's facing direction.
        if (finalTarget == null) {
            // The box only pre-filters; isNearCrosshair applies the exact range and cone test.
            AABB searchBox = player.m_20191_().m_82400_(range);
            List<LivingEntity> candidates = level.m_6443_(
                    LivingEntity.class,
                    searchBox,
                    e -> e != player
                            && e.m_6084_()
                            && !isBlockedPlayerTarget(data, e)
                            && (!VanishConfig.requireLineOfSight || player.m_142582_(e))
                            && isNearCrosshair(eyePos, viewVec, e, range));

            if (!candidates.isEmpty()) {
                // The entity with the largest cosine, i.e. nearest the crosshair line, has the
                // lowest aimScore and wins.
                finalTarget = candidates.stream()
                        .min((a, b) -> Double.compare(
                                aimScore(eyePos, viewVec, a),
                                aimScore(eyePos, viewVec, b)))
                        .orElse(null);
            }
        }

        if (finalTarget == null) {
            fail(player, "no_target");
            return;
        }

        // Range gate (with the target we actually locked).
        double distance = player.m_20182_().m_82554_(finalTarget.m_20182_());
        if (distance > range) {
            fail(player, "too_far");
            return;
        }

        float maxEnergy = data.getMaxEnergy();
        float maxStamina = data.getMaxStamina();
        // The config value is applied as a fraction of the maximum: 0.1 against a max of 1000
        // costs 100.
        float kiCost = (float) (maxEnergy * VanishConfig.kiCostPercent);
        float staminaCost = (float) (maxStamina * VanishConfig.staminaCostPercent);

        if (!bypassCosts) {
            // Both resources are checked before either is deducted, so a stamina failure leaves
            // energy untouched.
            if (data.getResources().getCurrentEnergy() < kiCost) {
                fail(player, "no_ki");
                return;
            }
            if (data.getResources().getCurrentStamina() < staminaCost) {
                fail(player, "no_stamina");
                return;
            }
        }

        if (!bypassCosts) {
            data.getResources().removeEnergy(kiCost);
            data.getResources().removeStamina(staminaCost);
            NetworkHandler.sendToTrackingEntityAndSelf(new ResourceSyncS2C(player), player);

            // A negative config value clamps to 0, which sets no cooldown. For example, 3 seconds
            // gives 60 ticks.
            int cooldownTicks = Math.max(0, VanishConfig.cooldownSeconds) * 20;
            if (cooldownTicks > 0) {
                data.getCooldowns().setCooldown("VanishCooldown", cooldownTicks);
            }
        }

        // Schedule the windup. VanishPendingTeleports.onServerTick will fire the teleport when due.
        VanishPendingTeleports.schedule(player, finalTarget, VanishConfig.windupTicks);
    }

    private static boolean isBlockedPlayerTarget(StatsData requesterData, LivingEntity entity) {
        if (!(entity instanceof ServerPlayer targetPlayer)) {
            return false;
        }

        StatsData targetData = StatsProvider.get(StatsCapability.INSTANCE, targetPlayer).orElse(null);
        if (targetData == null) {
            return false;
        }

        // A cloaked target is refused before the transmission-block rule is consulted.
        if (TransformationsHelper.hasAntiKiCloak(targetPlayer)) {
            return true;
        }

        return TransformationsHelper.isInstantTransmissionBlocked(requesterData, targetData);
    }

    /**
     * True when the centre of `entity`'s body lies within `range` and inside
     * the crosshair cone. We use a simple "center-of-entity-inside-FOV-cone"
     * check rather than a full AABB ray test:
     *   - It is cheap (vector math is enough).
     *   - It feels natural: players aim at body, not feet; a target only counts
     *     if they are roughly where the crosshair is.
     */
    private static boolean isNearCrosshair(Vec3 eyePos, Vec3 viewVec, LivingEntity entity, double range) {
        Vec3 center = entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.5, 0);
        Vec3 toEntity = center.m_82546_(eyePos);
        double dist = toEntity.m_82553_();
        if (dist > range) {
            return false;
        }
        // Guards the division below against a near-zero length.
        if (dist < 1e-4) {
            // Entity basically on top of us - accept it.
            return true;
        }
        Vec3 dir = toEntity.m_82490_(1.0 / dist);
        double cos = dir.m_82526_(viewVec);
        // Thresholds are cosines: 0.9 admits a cone of about 25.8 degrees either side of the
        // crosshair, and a higher value narrows it.
        return cos >= VanishConfig.crosshairCosThreshold;
    }

    /**
     * Ranking metric: larger angular offset from the crosshair = worse.
     * We want the entity most aligned with the crosshair. We return the
     * negated cosine similarity so min() picks the most aligned entity.
     */
    private static double aimScore(Vec3 eyePos, Vec3 viewVec, LivingEntity entity) {
        Vec3 center = entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.5, 0);
        Vec3 toEntity = center.m_82546_(eyePos);
        double dist = toEntity.m_82553_();
        // An entity sitting on the eye position scores 0, so any candidate in front (cos > 0)
        // outranks it.
        if (dist < 1e-4) {
            return 0.0;
        }
        Vec3 dir = toEntity.m_82490_(1.0 / dist);
        double cos = dir.m_82526_(viewVec);
        // Return negative cos, so min() picks highest cos.
        return -cos;
    }
}
