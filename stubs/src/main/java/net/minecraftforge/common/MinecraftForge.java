// Stand-in for Forge 47 (Minecraft 1.20.1)'s MinecraftForge: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge
{
    // The game bus.
    public static final IEventBus EVENT_BUS = new EventBus();
}
