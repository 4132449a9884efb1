/*
 * Mod entry point that wires the Vanish feature into the two Forge event buses. The constructor
 * loads the JSON config, hands the mod bus to the sound registration, and attaches the setup
 * listeners. Common setup then registers the network channel, and client setup subscribes
 * VanishClientEvents, whose tick handler sends activation packets over that channel.
 */
package com.example.dmzvanish;

import com.example.dmzvanish.client.VanishClientEvents;
import com.example.dmzvanish.client.VanishKeybind;
import com.example.dmzvanish.config.VanishConfig;
import com.example.dmzvanish.init.MainVanishSounds;
import com.example.dmzvanish.network.VanishNetwork;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(DMZVanish.MOD_ID)
public class DMZVanish {

    public static final String MOD_ID = "dmzvanish";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public DMZVanish() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Loading synchronously here means VanishConfig's static fields already hold the file's
        // values before either setup event fires.
        VanishConfig.load();
        MainVanishSounds.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(this::clientSetup);

        // The physical-side check keeps the client-only key-mapping class from being touched on a
        // dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.addListener(VanishKeybind::registerKeybind);
        }

        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup runs in parallel across mods, so enqueueWork defers channel registration to
        // the main thread.
        event.enqueueWork(VanishNetwork::register);
        LOGGER.info("[DMZVanish] Common setup complete.");
    }

    private void clientSetup(FMLClientSetupEvent event) {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // An instance is registered because onClientTick is non-static.
            MinecraftForge.EVENT_BUS.register(new VanishClientEvents());
            LOGGER.info("[DMZVanish] Client setup complete.");
        }
    }
}
