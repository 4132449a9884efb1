// Stand-in for the host mod's player stats (DragonMineZ): skills, techniques, cooldowns, ki and stamina.
package com.dragonminez.common.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class StatsData {
    private final Skills skills = new Skills();
    private final Techniques techniques = new Techniques();
    private final Cooldowns cooldowns = new Cooldowns();
    private final Resources resources = new Resources();
    public float maxEnergy, maxStamina;
    public boolean antiKiCloak, instantTransmissionBlocked;

    public Skills getSkills() {
        return skills;
    }

    public Techniques getTechniques() {
        return techniques;
    }

    public Cooldowns getCooldowns() {
        return cooldowns;
    }

    public Resources getResources() {
        return resources;
    }

    public float getMaxEnergy() {
        return maxEnergy;
    }

    public float getMaxStamina() {
        return maxStamina;
    }

    public static class Skills {
        private final Map<String, Integer> levels = new HashMap<>();

        public int getSkillLevel(String name) {
            return levels.getOrDefault(name, 0);
        }

        public void setSkillLevel(String name, int level) {
            levels.put(name, level);
        }
    }

    public static class Techniques {
        public boolean charging;

        public boolean isTechniqueCharging() {
            return charging;
        }
    }

    // Each cooldown ends at a tick of the running server.
    public static class Cooldowns {
        private final Map<String, Integer> endTicks = new HashMap<>();

        private static int now() {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            return server != null ? server.tickCount : 0;
        }

        public int getCooldown(String key) {
            return Math.max(0, endTicks.getOrDefault(key, 0) - now());
        }

        public boolean hasCooldown(String key) {
            return getCooldown(key) > 0;
        }

        public void setCooldown(String key, int ticks) {
            endTicks.put(key, now() + ticks);
        }
    }

    public static class Resources {
        public float energy, stamina;

        public float getCurrentEnergy() {
            return energy;
        }

        public float getCurrentStamina() {
            return stamina;
        }

        public void removeEnergy(float amount) {
            energy = Math.max(0, energy - amount);
        }

        public void removeStamina(float amount) {
            stamina = Math.max(0, stamina - amount);
        }
    }
}
