// Stand-in for Forge 47 (Minecraft 1.20.1)'s RegisterEvent: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

// Posted on the mod bus once per registry; DeferredRegister adds its entries then.
public class RegisterEvent extends Event
{
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) { this.registry = registry; }

    public IForgeRegistry<?> getForgeRegistry() { return registry; }
}
