// Stand-in for Forge 47 (Minecraft 1.20.1)'s FMLCommonSetupEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event
{
    public FMLCommonSetupEvent() {}

    // Work that must run on the main thread; the stand-in runs it at once.
    public CompletableFuture<Void> enqueueWork(Runnable work)
    {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
