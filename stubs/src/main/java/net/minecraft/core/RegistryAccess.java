// Stand-in for Minecraft 1.20.1's RegistryAccess: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraft.core;

public interface RegistryAccess
{
    RegistryAccess f_243945_ = new RegistryAccess() {}; // EMPTY
}
