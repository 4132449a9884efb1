// Stand-in for the game's entity (Minecraft 1.20.1): id, position, rotation, size, level and riding.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    public ServerLevel level;
    public double x, y, z;
    public float yRot, xRot;
    public float width = 0.6f, height = 1.8f;
    public boolean alive = true;
    public Entity vehicle;

    public Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public float m_20205_() {
        return width;
    }

    public float m_20206_() {
        return height;
    }

    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public float m_20270_(Entity other) {
        return (float) m_20182_().m_82554_(other.m_20182_());
    }

    public boolean m_6084_() {
        return alive;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public void m_8127_() {
        vehicle = null;
    }

    /**
     * Eye height is 0.85 of the height (1.53 for 1.8), where the game takes it from the pose.
     */
    public Vec3 m_20299_(float partialTicks) {
        return new Vec3(x, y + height * 0.85, z);
    }

    /**
     * partialTicks is ignored here, unlike the game, which blends it with last tick's rotation.
     */
    public Vec3 m_20252_(float partialTicks) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
