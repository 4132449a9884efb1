// Stand-in for the Forge mod loader's paths: config/ under the game folder (system property fml.gameDir, default run).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("fml.gameDir", "run"), "config");
    }
}
