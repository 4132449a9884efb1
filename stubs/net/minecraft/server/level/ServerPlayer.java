// Stand-in for the game's server-side player (Minecraft 1.20.1): game mode, action bar and teleport.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends LivingEntity {
    public GameType gameMode = GameType.SURVIVAL;
    public final List<Component> actionBar = new ArrayList<>();

    public ServerPlayer(UUID uuid) {
        super(uuid);
    }

    public ServerLevel m_284548_() {
        return level;
    }

    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    /**
     * Messages with overlay false are dropped, where the game shows them in chat.
     */
    public void m_5661_(Component message, boolean overlay) {
        if (overlay) actionBar.add(message);
    }

    public void m_8999_(ServerLevel destination, double x, double y, double z, float yRot, float xRot) {
        if (destination != level) {
            level.entities.remove(this);
            destination.add(this);
        }
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
