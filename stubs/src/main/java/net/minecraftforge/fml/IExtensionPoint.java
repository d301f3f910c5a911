// Stand-in for Forge 47 (Minecraft 1.20.1)'s IExtensionPoint: the host cannot be had here, so the mod builds and runs against this plain copy.
package net.minecraftforge.fml;

// A mod's entry for a point the loader or the game asks for (ModLoadingContext.registerExtensionPoint).
public interface IExtensionPoint<T extends Record>
{
}
