// Stand-in for Forge 47 (Minecraft 1.20.1)'s FMLJavaModLoadingContext: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext
{
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private final IEventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    // The mod bus: registration, setup and client registration events.
    public IEventBus getModEventBus() { return modEventBus; }
}
