package com.example.dmzvanish.client;

import com.dragonminez.client.events.LockOnEvent;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.example.dmzvanish.network.VanishActivateC2S;
import com.example.dmzvanish.network.VanishNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Escucha el tick del cliente para detectar cuando se pulsa el keybind de Vanish
 * y envia la peticion de activacion al servidor.
 */
public class VanishClientEvents {

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in both START and END phases; filtering to END runs the key check once per
        // tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91080_ != null) return;

        if (!VanishKeybind.VANISH_KEY.m_90859_()) return;

        // Requiere kicontrol y sprint, y que no haya ninguna tecnica cargando.
        boolean canUse = StatsProvider.get(StatsCapability.INSTANCE, player)
                .map((StatsData stats) -> stats.getSkills().getSkillLevel("kicontrol") > 0
                        && stats.getSkills().getSkillLevel("sprint") > 0
                        && !stats.getTechniques().isTechniqueCharging())
                .orElse(false);
        // Client-side pre-check: nothing is sent when the skills are missing or a technique is
        // charging.
        if (!canUse) return;

        // Se envia el UUID del objetivo fijado con lock-on, o null si no hay ninguno.
        LivingEntity lockedTarget = LockOnEvent.getLockedTarget();
        // A null UUID here means no lock-on target, so the message has to accept null.
        VanishNetwork.CHANNEL.sendToServer(new VanishActivateC2S(lockedTarget != null ? lockedTarget.m_20148_() : null));
    }
}
