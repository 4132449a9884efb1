/*
 * Opens the built jar named by the modJar system property. Checks that it holds the mod class, its
 * metadata, the language file, the sound list and the sound itself. Also checks that each class in
 * it lies under com/example/dmzvanish/ but outside the example package, so neither the demo nor
 * classes from other packages ship.
 */
package com.example.dmzvanish;

import java.io.IOException;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class JarIT {

    @Test
    void jarHoldsTheModAndItsResourcesButNoStandIn() throws IOException {
        try (JarFile jar = new JarFile(System.getProperty("modJar"))) {
            List<String> names = jar.stream().map(ZipEntry::getName).toList();
            assertTrue(names.containsAll(List.of("com/example/dmzvanish/DMZVanish.class", "META-INF/mods.toml",
                    "pack.mcmeta", "assets/dmzvanish/lang/en_us.json", "assets/dmzvanish/sounds.json",
                    "assets/dmzvanish/sounds/vanish_teleport.ogg")));
            assertTrue(names.stream().filter(name -> name.endsWith(".class")).allMatch(name ->
                    name.startsWith("com/example/dmzvanish/") && !name.startsWith("com/example/dmzvanish/example/")));
        }
    }
}
